// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.model.VideoOptionModel: one decoder option.
package com.shuyu.gsyvideoplayer.model;

/** An option for the decoder: its category, name, and an int or a String value. */
public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int valueInt;
    private final String valueString;

    public VideoOptionModel(int category, String name, int value) {
        this(category, name, value, null);
    }

    public VideoOptionModel(int category, String name, String value) {
        this(category, name, 0, value);
    }

    private VideoOptionModel(int category, String name, int valueInt, String valueString) {
        this.category = category;
        this.name = name;
        this.valueInt = valueInt;
        this.valueString = valueString;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getValueInt() {
        return valueInt;
    }

    public String getValueString() {
        return valueString;
    }
}
