/*
 * A singleton that holds five font weights for chart text. The static initializer sets them once
 * from FontWeight's predefined constants, and the instance getters read them.
 */
package app.chart;

import androidx.compose.ui.text.font.FontWeight;

public final class TextStyles {
    public static final TextStyles INSTANCE = new TextStyles();
    static final FontWeight bodyStyle;
    static final FontWeight captionStyle;
    static final FontWeight headlineStyle;
    static final FontWeight labelStyle;
    static final FontWeight titleStyle;

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private TextStyles() {
    }

    public final FontWeight getBodyStyle() {
        return bodyStyle;
    }

    public final FontWeight getTitleStyle() {
        return titleStyle;
    }

    public final FontWeight getLabelStyle() {
        return labelStyle;
    }

    public final FontWeight getCaptionStyle() {
        return captionStyle;
    }

    public final FontWeight getHeadlineStyle() {
        return headlineStyle;
    }

    static {
        // The weights step down from title (Black) through headline (SemiBold), body (Bold) and
        // label (Medium) to caption (Normal).
        FontWeight.Companion companion = FontWeight.Companion;
        titleStyle = companion.getBlack();
        headlineStyle = companion.getSemiBold();
        bodyStyle = companion.getBold();
        labelStyle = companion.getMedium();
        captionStyle = companion.getNormal();
    }
}
