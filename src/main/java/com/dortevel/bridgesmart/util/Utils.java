/*
 * Binds calculator card data to a card view. LibraryObject holds an image resource id and three
 * texts, and bindLibraryItem copies them into the card's image and text views.
 */
package com.dortevel.bridgesmart.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevel.bridgesmart.R;

/**
 * Calculator cards of the calculator pager.
 */
public class Utils {

    /**
     * Fills a customer_list_item_cards view with one card.
     */
    public static void bindLibraryItem(View view, LibraryObject libraryObject) {
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.getRes());
        ((TextView) view.findViewById(R.id.txt_item_count)).setText(libraryObject.getCount());
        ((TextView) view.findViewById(R.id.txt_item_title)).setText(libraryObject.getTitle());
        ((TextView) view.findViewById(R.id.txt_item_description)).setText(libraryObject.getDescription());
    }

    public static class LibraryObject {
        /**
         * Drawable resource id, passed to setImageResource.
         */
        public int res;
        /**
         * Shown exactly as given, which is why it is text rather than a number.
         */
        public String count;
        public String title;
        public String description;

        public LibraryObject(int res, String count, String title, String description) {
            this.res = res;
            this.count = count;
            this.title = title;
            this.description = description;
        }

        public int getRes() {
            return res;
        }

        public String getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
