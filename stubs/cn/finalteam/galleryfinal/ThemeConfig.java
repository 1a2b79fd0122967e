// Stand-in for GalleryFinal 1.4.8.7's ThemeConfig (not served by Maven Central): the stand-in has no screens to theme.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig CYAN = new ThemeConfig();
}
