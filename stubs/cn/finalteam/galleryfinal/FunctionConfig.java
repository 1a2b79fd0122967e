// Stand-in for GalleryFinal 1.4.8.7's FunctionConfig (not served by Maven Central): the stand-in has no camera,
// crop, edit or preview screens, so the options are accepted and not kept.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    public static class Builder {
        public Builder setEnableCamera(boolean b) { return this; }
        public Builder setEnableEdit(boolean b) { return this; }
        public Builder setEnableCrop(boolean b) { return this; }
        public Builder setEnableRotate(boolean b) { return this; }
        public Builder setCropSquare(boolean b) { return this; }
        public Builder setEnablePreview(boolean b) { return this; }
        public Builder setForceCrop(boolean b) { return this; }
        public Builder setCropWidth(int width) { return this; }
        public Builder setCropHeight(int height) { return this; }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
