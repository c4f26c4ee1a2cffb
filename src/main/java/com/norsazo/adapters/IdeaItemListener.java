package com.norsazo.adapters;

import com.norsazo.model.IdeaItem;

/**
 * Taps on the ideas grid (IdeasAdapter) and on an idea's items (IdeaItemAdapter). Each screen
 * overrides the set its adapter calls.
 */
public interface IdeaItemListener {

    default void onIdeaSelected(IdeaItem ideaItem) {
    }

    default void onIdeaClicked(IdeaItem ideaItem, boolean isNewIdea) {
    }

    default void onDeleteClicked(IdeaItem ideaItem) {
    }

    default void onColourClicked(String colourCode, String colourName) {
    }

    default void onDeleteItem(IdeaItem item) {
    }

    default void onItemClicked(IdeaItem item, boolean isDeleteItemClicked) {
    }

    default void onItemAction(IdeaItem item) {
    }

    default void onColourDetailOpen(String colourId, String collectionId) {
    }
}
