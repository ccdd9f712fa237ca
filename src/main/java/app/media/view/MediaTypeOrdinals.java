/*
 * Maps MediaType constants to switch case numbers: Image 1, Audio 2, Video 3. Every other slot
 * stays 0. Each assignment has its own try, so a missing constant leaves only its slot unset.
 */
package app.media.view;

import app.config.types.MediaType;

// Switch lookup table for MediaType values
class MediaTypeOrdinals {
    /**
     * Sized by the enum's length and indexed by ordinal, so no ordinal can fall outside the array.
     */
    static final int[] $SwitchMap$app$config$media$MediaType = new int[MediaType.values().length];

    static {
        try {
            $SwitchMap$app$config$media$MediaType[MediaType.Image.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$config$media$MediaType[MediaType.Audio.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$config$media$MediaType[MediaType.Video.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
