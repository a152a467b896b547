// Stand-in for Minecraft's Font: a fixed-width 5x7 pixel font (host code, not part of the mod).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Every character is 6 pixels wide (5 glyph columns and 1 gap) and 7 pixels high. */
public final class Font {
    /**
     * Every character has the same width here; Minecraft's font gives glyphs varying widths.
     */
    public static final int CHAR_WIDTH = 6;

    /** Column bits (bit 0 = top row) of ASCII 32 to 126, five columns each, as hex. */
    private static final String GLYPHS = ""
            + "0000000000" + "00005f0000" + "0007000700" + "147f147f14" + "242a7f2a12" + "2313086462" + "3649552250" + "0005030000"
            + "001c224100" + "0041221c00" + "082a1c2a08" + "08083e0808" + "0050300000" + "0808080808" + "0060600000" + "2010080402"
            + "3e5149453e" + "00427f4000" + "4261514946" + "2141454b31" + "1814127f10" + "2745454539" + "3c4a494930" + "0171090503"
            + "3649494936" + "064949291e" + "0036360000" + "0056360000" + "0008142241" + "1414141414" + "4122140800" + "0201510906"
            + "324979413e" + "7e1111117e" + "7f49494936" + "3e41414122" + "7f4141221c" + "7f49494941" + "7f09090101" + "3e41415132"
            + "7f0808087f" + "00417f4100" + "2040413f01" + "7f08142241" + "7f40404040" + "7f0204027f" + "7f0408107f" + "3e4141413e"
            + "7f09090906" + "3e4151215e" + "7f09192946" + "4649494931" + "01017f0101" + "3f4040403f" + "1f2040201f" + "7f2018207f"
            + "6314081463" + "0304780403" + "6151494543" + "00007f4141" + "0204081020" + "41417f0000" + "0402010204" + "4040404040"
            + "0001020400" + "2054545478" + "7f48444438" + "3844444420" + "384444487f" + "3854545418" + "087e090102" + "081454543c"
            + "7f08040478" + "00447d4000" + "2040443d00" + "007f102844" + "00417f4000" + "7c04180478" + "7c08040478" + "3844444438"
            + "7c14141408" + "081414187c" + "7c08040408" + "4854545420" + "043f444020" + "3c4040207c" + "1c2040201c" + "3c4030403c"
            + "4428102844" + "0c5050503c" + "4464544c44" + "0008364100" + "00007f0000" + "0041360800" + "0201020402";

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the given width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int count = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, count);
    }

    /** Column bits of a character's glyph; characters outside ASCII draw as a hollow box. */
    int column(char character, int column) {
        if (character < 32 || character > 126) {
            return column == 0 || column == 4 ? 0x7f : 0x41;
        }
        int offset = (character - 32) * 10 + column * 2;
        return Integer.parseInt(GLYPHS.substring(offset, offset + 2), 16);
    }
}
