/*
 * Wraps a company name and its list of ProductItem so the expandable-list library can show them as
 * one collapsible group with a header.
 */
package dev.raldeto.app.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Expandable group of the supplier's medicine list: the title is the company name, the items are
 * its medicines.
 */
public class MedicineSection extends ExpandableGroup<Catalog.ProductItem> {

    public MedicineSection(String title, List<Catalog.ProductItem> items) {
        super(title, items);
    }
}
