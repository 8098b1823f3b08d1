/*
 * Stand-in for the photo-filters library's native library, NativeImageProcessor, which is not
 * served here. Imageselection loads it by name in a static block, so the build compiles this
 * file into libNativeImageProcessor for this machine. It is empty on purpose: the filters' pixel
 * work is done in Java, in stubs/java/com/zomato/photofilters.
 */
