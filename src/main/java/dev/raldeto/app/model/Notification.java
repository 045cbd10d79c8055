/*
 * Holds one notification's title and message as Gson reads them from the "Title" and "Message"
 * keys. Both getters return null when their key is missing.
 */
package dev.raldeto.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable{

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Message")
    @Expose
    private String message;

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }
}
