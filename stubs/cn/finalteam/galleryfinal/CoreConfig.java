// Stand-in for GalleryFinal 1.4.8.7's CoreConfig (not served by Maven Central): nothing in the stand-in reads it.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    public static class Builder {
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setFunctionConfig(FunctionConfig config) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig();
        }
    }
}
