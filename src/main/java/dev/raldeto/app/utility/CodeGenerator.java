/*
 * Builds a five-character numeric code at random from two independent Random instances.
 */
package dev.raldeto.app.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CodeGenerator {
    // Two random digits followed by a zero-padded number below 999
    public static String generateCode(){
        Random rand = new Random();
        List<Integer> list = new ArrayList<>();
        // Draws ten distinct values in 0..998. The contains check retries duplicates, and the code
        // uses the first value drawn.
        for(int i = 0; i < 10; i++) {
            int temp = -1;
            do {
                temp = rand.nextInt(999);
            }while(list.contains(temp));
            list.add(temp);
        }

        Random rand1 = new Random();
        String numbers = "1234567890";
        String str = "";
        for(int i = 1 ; i < 3 ; i++) {
            str += numbers.charAt(rand1.nextInt(numbers.length()));
        }

        // Pads to three digits, so two random digits "47" and a value of 7 give "47007".
        String formatted = String.format("%03d", list.get(0));

        return str+formatted;
    }
}
