package app.chart;

import androidx.compose.ui.text.font.e0_2;

/**
 * The getters are instance methods but return static fields, so every caller sees the same styles.
 */
public final class TextStyles {
    public static final TextStyles INSTANCE = new TextStyles();
    private static final e0_2 bodyStyle;
    private static final e0_2 captionStyle;
    private static final e0_2 headlineStyle;
    private static final e0_2 labelStyle;
    private static final e0_2 titleStyle;

    private TextStyles() {
    }

    public final e0_2 getBodyStyle() {
        return bodyStyle;
    }

    public final e0_2 getTitleStyle() {
        return titleStyle;
    }

    public final e0_2 getLabelStyle() {
        return labelStyle;
    }

    public final e0_2 getCaptionStyle() {
        return captionStyle;
    }

    public final e0_2 getHeadlineStyle() {
        return headlineStyle;
    }

    static {
        // Runs once at class load. INSTANCE is created before this block, which works because the
        // private constructor reads none of these fields.
        e0_2.a_2 companion = e0_2.z;
        titleStyle = companion.a();
        headlineStyle = companion.h();
        bodyStyle = companion.b();
        labelStyle = companion.f();
        captionStyle = companion.g();
    }
}
