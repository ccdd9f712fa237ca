/*
 * Three media kinds with no extra data; ordinal follows declaration order.
 */
package app.config.types;

/**
 * The kinds of media message, by file extension (Cls_Controller.getFileType).
 */
public enum MediaType {
    Image,
    Audio,
    Video
}
