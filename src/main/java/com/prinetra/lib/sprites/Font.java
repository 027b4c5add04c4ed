/*
 * Loads a bitmap font description, builds per-glyph metrics and texture areas, and lays out text
 * as one sprite per visible character. The constructor turns the file into a tag-to-entries map
 * with readFontFile, then reads its page, chars, common and char entries. It divides every metric
 * by the line height, so one font line measures 1.0 and drawing multiplies by pixelSize. The
 * public print uses calcTextWidth to shift the start point for alignment, then the private print
 * walks the text and sends area, size and position to Sprites for each glyph. Glyph lookup is a
 * linear search that throws for characters the font lacks.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.collections.ArrayMap;
import com.prinetra.lib.collections.Lst;
import com.prinetra.lib.files.Files;
import com.prinetra.lib.files.FilesKt;
import com.prinetra.lib.math.Vec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Font {
    public enum AlignHorizontal { LEFT, CENTER, RIGHT}
    public enum AlignVertical { TOP, CENTER, BOTTOM}

    private final String textureName;
    private final CharInfo[] charInfos;
    private final double space;

    public Font(Files files, String fileName) {
        ArrayMap<String, List<ArrayMap<String, String>>> fontStruct = readFontFile(files, fileName);
        // Every glyph's area is taken from the single page's texture, so a font spread over more
        // than one page is rejected here.
        if (fontStruct.getOrNull("page").size() > 1) {
            throw new RuntimeException("Не поддерживаются шрифты с несколькими страницами");
        }
        textureName = fontStruct.getOrNull("page").get(0).getOrNull("file");
        // The array is sized from the declared glyph count and filled in the order the char lines
        // appear.
        charInfos = new CharInfo[Integer.parseInt(fontStruct.getOrNull("chars").get(0).getOrNull("count"))];

        ArrayMap<String, String> common = fontStruct.getOrNull("common").get(0);
        // These are the texture's size in pixels, used below to turn glyph pixel rectangles into
        // 0..1 texture coordinates.
        double width = Integer.parseInt(common.getOrNull("scaleW"));
        double height = Integer.parseInt(common.getOrNull("scaleH"));
        // Every metric stored in CharInfo is divided by this value, so text drawn with a given
        // pixelSize is one line of pixelSize units tall.
        double charFullHeight = Integer.parseInt(common.getOrNull("lineHeight")); //высота самого высого предела в метриках типографики (верхний находится относительно нижнего)
        Integer.parseInt(common.getOrNull("base")); //расстояние от верхнего до отметки 0 на нижней линии символов

        double charSpace = 0;
        List<ArrayMap<String, String>> chars = fontStruct.getOrNull("char");
        for (int i = 0, size = chars.size(); i < size; i++) {
            //char id=32         x=150  y=185  width=0   height=0   xoffset=0   yoffset=0   xadvance=17  page=0  chnl=0
            ArrayMap<String, String> charStruct = chars.get(i);
            char c = (char) Integer.parseInt(charStruct.getOrNull("id"));

            double x = Integer.parseInt(charStruct.getOrNull("x"));
            double y = Integer.parseInt(charStruct.getOrNull("y"));
            double charTopOffset = Integer.parseInt(charStruct.getOrNull("yoffset"));
            int charHeight = Integer.parseInt(charStruct.getOrNull("height"));
            double charLeftGap = Integer.parseInt(charStruct.getOrNull("xoffset"));
            int charWidth = Integer.parseInt(charStruct.getOrNull("width"));
            // This is the gap left after the glyph within its advance: for the sample space line,
            // xadvance 17, xoffset 0 and width 0 give a gap of 17.
            double charRightGap = Integer.parseInt(charStruct.getOrNull("xadvance")) - charLeftGap - charWidth;

            // With made-up numbers, a glyph at x=150 and width 20 in a 512-pixel-wide texture
            // spans u from 150/512 ≈ 0.293 to 170/512 ≈ 0.332.
            Area area = new Area(x/width, y/height, (x + charWidth)/width, (y + charHeight)/height);

            // The right gap goes into ls, and r and rs are always 0. Layout adds the previous
            // glyph's ls before the next glyph, so the gap counts only between glyphs and never
            // after the last one.
            charInfos[i] = new CharInfo(
                    area,
                    c,
                    charTopOffset/charFullHeight, //t
                    charHeight/charFullHeight, //h
                    charLeftGap/charFullHeight, //l
                    charWidth/charFullHeight, //w
                    0/charFullHeight, //r
                    charRightGap/charFullHeight, //ls
                    0/charFullHeight //rs
            );

            // Spaces are never looked up by glyph. Their full advance is kept in space, for
            // example 17/34 = 0.5 of a line when lineHeight is 34, and it stays 0 if the font has
            // no space glyph.
            if (c == ' ') {
                charSpace = (charRightGap + charLeftGap + charWidth)/charFullHeight;
            }
        }
        space = charSpace;
    }

    private static class CharInfo {
        private final Area area;
        private final char c;
        private final double t;
        private final double h;
        private final double l;
        private final double w;
        private final double r;
        private final double ls;
        private final double rs;

        private CharInfo(Area area, char c, double t, double h, double l, double w, double r, double ls, double rs) {
            this.area = area;
            this.c = c;
            this.t = t;
            this.h = h;
            this.l = l;
            this.w = w;
            this.r = r;
            this.ls = ls;
            this.rs = rs;
        }
    }

    /**
     * Linear scan over all glyphs. An unknown character throws instead of being skipped, so every
     * non-space character in printed text must exist in the font.
     */
    private CharInfo getCharInfo(char c) {
        for (CharInfo charInfo : charInfos) {
            if (charInfo.c == c) {
                return charInfo;
            }
        }
        throw new RuntimeException("Не удалось найти символ '" + c + "'");
    }

    /**
     * Returns the width in line-height units, using the same steps as the private print. A space
     * adds space but keeps lastCharInfo, so the gap of the glyph before it is still added before
     * the next glyph. Example: "ab" with a.l=0.1, a.w=0.4, a.ls=0.05 and b.l=0.1, b.w=0.3 gives
     * 0.5 + 0.05 + 0.1 + 0.3 = 0.95.
     */
    private double calcTextWidth(CharSequence text) {
        double res = 0;
        int length = text.length();
        CharInfo lastCharInfo = null;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                res += space;
            } else {
                CharInfo charInfo = getCharInfo(c);
                double ls = lastCharInfo == null ? 0 : lastCharInfo.ls + charInfo.rs;
                res += ls + charInfo.l + charInfo.w + charInfo.r;
                lastCharInfo = charInfo;
            }
        }
        return res;
    }

    public void print(Sprites sprites, CharSequence text, double pixelSize, Vec pos, AlignHorizontal alignHorizontal, AlignVertical alignVertical) {
        print(sprites, text, pixelSize, pos.getX(), pos.getY(), alignHorizontal, alignVertical);
    }

    /**
     * posY is the top of the line: glyphs are placed below it with decreasing y. So CENTER raises
     * it by half a line and BOTTOM by a whole line (pixelSize), which puts the line's middle or
     * bottom at the given y.
     */
    public void print(Sprites sprites, CharSequence text, double pixelSize, double posX, double posY, AlignHorizontal alignHorizontal, AlignVertical alignVertical) {
        double textWidth = calcTextWidth(text) * pixelSize;
        switch (alignHorizontal) {
            case LEFT:
                break;
            case CENTER:
                // CENTER deliberately falls through to RIGHT after halving the width. With a width
                // of 0.95 and pixelSize 20 (19 units), CENTER moves posX left by 9.5 and RIGHT
                // moves it left by 19.
                textWidth *= 0.5;
            case RIGHT:
                posX += -textWidth;
                break;
            default:
                throw new RuntimeException("alignHorizontal = " + alignHorizontal);
        }
        switch (alignVertical) {
            case TOP:
                break;
            case CENTER:
                posY += pixelSize * 0.5;
                break;
            case BOTTOM:
                posY += pixelSize;
                break;
            default:
                throw new RuntimeException("alignVertical" + alignVertical);
        }
        print(sprites, text, pixelSize, posX, posY);
    }

    /**
     * Each glyph's centre is placed at the running pen x plus its leading gap, left offset and
     * half its width. Its y is posY minus half its height and its top offset, and Sprites receives
     * half-extents. The pen then advances by the same sum calcTextWidth uses, which keeps the
     * alignment offsets consistent.
     */
    private void print(Sprites sprites, CharSequence text, double pixelSize, double posX, double posY) {
        int length = text.length();
        CharInfo lastCharInfo = null;
        double currentPosX = posX;
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                currentPosX += space * pixelSize;
            } else {
                CharInfo charInfo = getCharInfo(c);
                double ls = lastCharInfo == null ? 0 : lastCharInfo.ls + charInfo.rs;

                sprites.area(charInfo.area);
                sprites.size(charInfo.w * 0.5 * pixelSize, charInfo.h * 0.5 * pixelSize);
                sprites.move(currentPosX + (ls + charInfo.l + charInfo.w * 0.5) * pixelSize, posY - (charInfo.h * 0.5 + charInfo.t) * pixelSize);
                sprites.add();

                currentPosX += (ls + charInfo.l + charInfo.w + charInfo.r) * pixelSize;
                lastCharInfo = charInfo;
            }
        }
    }

    /**
     * Each non-empty line becomes one property map appended to the list for its first token, so
     * repeated tags such as char keep file order. Tokens are split on single spaces and empty
     * tokens from runs of spaces are skipped. A quoted value broken by spaces is rejoined token by
     * token until one ends with a quote: face="My Font" arrives as face="My and Font", is rebuilt
     * as "My Font", and is then stripped of its quotes.
     */
    private ArrayMap<String, List<ArrayMap<String, String>>> readFontFile(Files files, String fileName) {
        ArrayMap<String, List<ArrayMap<String, String>>> fontMap = new ArrayMap<>();
        Lst<String> fontFileLines;
        try {
            // The checked IOException is rethrown unchecked, so a missing or unreadable font file
            // fails the constructor.
            fontFileLines = FilesKt.readInputStreamAsLst(files.createFile(fileName).openForRead());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        for (int i = 0, size = fontFileLines.getLength(); i < size; i++) {
            String line = fontFileLines.get(i);
            if (line.length() == 0) {
                continue;
            }

            String[] elements = line.split(" ");
            List<ArrayMap<String, String>> elementList = fontMap.getOrNull(elements[0]);
            if (elementList == null) {
                elementList = new ArrayList<>();
                fontMap.put(elements[0], elementList);
            }

            ArrayMap<String, String> element = new ArrayMap<>();
            elementList.add(element);
            for (int e = 1, elementSize = elements.length; e < elementSize; e++) {
                if (elements[e].length() == 0) {
                    continue;
                }

                String[] propAndValue = elements[e].split("=");
                if (propAndValue[1].startsWith("\"")) {
                    while (!propAndValue[1].endsWith("\"")) {
                        e++;
                        propAndValue[1] += " " + elements[e];
                    }
                    propAndValue[1] = propAndValue[1].substring(1, propAndValue[1].length() - 1);
                }
                element.put(propAndValue[0], propAndValue[1]);
            }
        }

        return fontMap;
    }

    public String getTextureName() {
        return textureName;
    }

    /**
     * Throws like getCharInfo when the font lacks the character.
     */
    public Area getCharArea(char c) {
        return getCharInfo(c).area;
    }
}
