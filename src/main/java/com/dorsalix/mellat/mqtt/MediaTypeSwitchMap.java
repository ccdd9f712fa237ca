/*
 * Builds a lookup from MediaType ordinal to a small case number: Image gives 1, Audio 2, Video 3,
 * and any other constant gives 0.
 */
package com.dorsalix.mellat.mqtt;

import app.config.types.MediaType;

    /** Case numbers for switching over {@link MediaType} values. */
    class MediaTypeSwitchMap {
        static final int[] $SwitchMap$app$model$media$MediaType = new int[MediaType.values().length];

        static {
            // A constant that is absent at run time leaves its slot at 0 instead of failing class
            // setup.
            try {
                $SwitchMap$app$model$media$MediaType[MediaType.Image.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                $SwitchMap$app$model$media$MediaType[MediaType.Audio.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                $SwitchMap$app$model$media$MediaType[MediaType.Video.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
        }
    }
