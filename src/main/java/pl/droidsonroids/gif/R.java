package pl.droidsonroids.gif;

/** Aapt generated file to help you access resources.
 */
public final class R {
    public static final class attr {
        public static final int freezesAnimation=0x7f0300bb;
        public static final int gifSource=0x7f0300bd;
        public static final int isOpaque=0x7f0300da;
    }
    public static final class styleable {
        public static final int[] GifTextureView={
            0x7f0300bd, 0x7f0300da
        };
        public static final int GifTextureView_gifSource=0;
        public static final int GifTextureView_isOpaque=1;
        public static final int[] GifView={
            0x7f0300bb
        };
        public static final int GifView_freezesAnimation=0;
    };
}
