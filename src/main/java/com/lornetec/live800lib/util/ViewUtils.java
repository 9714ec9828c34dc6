/*
 * Static view helpers: a one-time check that CardView can be constructed, a hit test that finds
 * the leaf view under screen coordinates, and visibility setters that write only when the state
 * differs. The shared location buffer and the CardView flags are static and not synchronized.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class ViewUtils {
    /**
     * One array reused by every findViewAt call to receive screen coordinates.
     */
    public static final int[] location = new int[2];
    public static boolean cardViewChecked = true;
    public static boolean cardViewAvailable;

    /**
     * Checks only on the first call; later calls return the cached result. A missing CardView
     * class at runtime raises NoClassDefFoundError, which is caught and gives false. The flag is
     * cleared before the attempt, so any other error leaves false cached.
     */
    public static boolean isCardViewAvailable(Context context) {
        if (cardViewChecked) {
            cardViewChecked = false;

            CardView cardView = null;

            try {
                cardView = new CardView(context);
            } catch (NoClassDefFoundError e) {

            }

            cardViewAvailable = cardView != null;
        }

        return cardViewAvailable;
    }

    /**
     * Depth-first search in child index order that returns the first matching leaf; ViewGroups
     * themselves are never returned, and visibility is not checked. The bounds are strict, so a
     * view at left 0 with width 100 matches x from 1 to 99.
     */
    @Nullable
    public static View findViewAt(View root, int x, int y) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0, n = group.getChildCount(); i < n; i++) {
                View child = findViewAt(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        } else {
            int[] loc = location;
            root.getLocationOnScreen(loc);
            int l = loc[0], r = l + root.getWidth(), t = loc[1], b = t + root.getHeight();
            if (x > l && x < r && y > t && y < b) {
                return root;
            }
        }
        return null;
    }

    public static void show(View view) {
        // Writes only on a change, so calling it repeatedly with the state already set does
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void makeGone(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

}
