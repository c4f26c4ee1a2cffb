package com.norsazo.model;

import com.norsazo.IdeaTypes;

/**
 * The "new idea" tile shown first in the ideas grid.
 */
public class AddIdeaItem implements IdeaItem {
    @Override
    public long getIdeaDate() {
        return 0;
    }

    @Override
    public String getType() {
        return IdeaTypes.ADD_IDEA_TYPE;
    }
}
