/*
 * Loads a text atlas description and turns each named region into an Area in normalized texture
 * coordinates, which callers later look up by name. readAtlasFile groups lines into property
 * sheets: the first holds the texture file name and pixel size, and each later one describes a
 * region. The constructor then converts pixel rectangles into 0..1 coordinates and reads grid
 * splits from the region names. Lookups throw when a name is unknown.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.collections.ArrayMap;
import com.prinetra.lib.collections.Lst;
import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;
import com.prinetra.lib.files.Files;
import com.prinetra.lib.files.FilesKt;

import java.io.IOException;

public class AreaAtlas {
    private final ArrayMap<String, Area> areas = new ArrayMap<>();
    private final String textureName;

    public AreaAtlas(Files files, String filename) {
        Lst<ArrayMap<String, String[]>> data = readAtlasFile(files, filename);

        //Читаем общую информацию
        ArrayMap<String, String[]> sheet = data.get(0);
        textureName = sheet.getOrNull("TextureName")[0];
        String[] strSize = sheet.getOrNull("size");
        int texWidth = Integer.parseInt(strSize[0].trim());
        int texHeight = Integer.parseInt(strSize[1].trim());
        // Reciprocals turn pixel positions into fractions; e.g. a width of 512 maps x 128 to 0.25.
        double oneDivWidth = 1.0/texWidth;
        double oneDivHeight = 1.0/texHeight;

        //Читаем информацию о текстурных областях
        int len = data.getLength();
        for(int i = 1; i < len; ++i) {
            sheet = data.get(i);

            String name = sheet.getOrNull("AreaName")[0];
            int idx = Integer.parseInt(sheet.getOrNull("index")[0].trim());
            // A non-negative index is appended as a suffix, which is the key that getArea(name,
            // index) rebuilds; a negative index leaves the name unchanged.
            if(idx >= 0) {
                name += "_" + idx;
            }
            Area.SplitDirection splitDirection = Area.SplitDirection.RIGHT_DOWN;
            int sx = 1;
            int sy = 1;
            String lowerName = name.toLowerCase();

            // Grid sizes come from the name after 'split'; e.g. 'hero_split_4_2_down' gives sx 4,
            // sy 2 and column-first numbering. Any other fourth token keeps row-first order.
            if(lowerName.contains("split") && (lowerName.contains("right") || lowerName.contains("down"))) {
                String[] split = lowerName.substring(lowerName.indexOf("split")).split("_");
                sx = Integer.parseInt(split[1]);
                sy = Integer.parseInt(split[2]);
                if("down".equals(split[3])) {
                    splitDirection = Area.SplitDirection.DOWN_RIGHT;
                }
            }

            String[] xy = sheet.getOrNull("xy");
            int x = Integer.parseInt(xy[0].trim());
            int y = Integer.parseInt(xy[1].trim());
            String[] wh = sheet.getOrNull("size");
            int width = Integer.parseInt(wh[0].trim());
            int height = Integer.parseInt(wh[1].trim());

            // E.g. in a 512 by 256 texture, x 128, y 64 and a size of 64 by 32 give left 0.25, top
            // 0.25, right 0.375 and bottom 0.375.
            Area area = new Area(x * oneDivWidth, y * oneDivHeight,
                    ((double)x + width) * oneDivWidth, ((double)y + height) * oneDivHeight,
                    splitDirection, sx, sy);

            // Areas are keyed by the full name, with its original case and any index suffix.
            areas.put(name, area);
        }
    }

    private Lst<ArrayMap<String, String[]>> readAtlasFile(Files files, String filename) {
        MutableLst<ArrayMap<String, String[]>> data = new SimpleLst<>();
        Lst<String> lines;
        try {
            lines = FilesKt.readInputStreamAsLst(files.createFile(filename).openForRead());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        boolean needParseTextureName = true;
        // The header sheet is added before any line is read, so data.get(0) exists even for an
        // empty file.
        ArrayMap<String, String[]> sheet = new ArrayMap<>();
        data.add(sheet);
        int len = lines.getLength();
        for (int j = 0; j < len; ++j) {
            String line = lines.get(j);
            // Empty and whitespace-only lines are skipped.
            if (line.trim().length() == 0) continue;

            // A line containing '.png' counts as the texture name only before the first region
            // name.
            if (needParseTextureName && line.contains(".png")) {
                sheet.put("TextureName", new String[] {line.trim()});
            } else if(line.contains(":")) {
                // Only the text between the first and second colon is kept as the value, split on
                // commas without trimming, so callers trim each part.
                String[] property = line.split(":");
                sheet.put(property[0].trim(), property[1].split(","));
            } else {
                sheet = new ArrayMap<>();
                sheet.put("AreaName", new String[]{line.trim()});
                data.add(sheet);
                needParseTextureName = false;
            }
        }
        return data;
    }

    public String getTextureName() {
        return textureName;
    }

    /**
     * A missing name throws instead of returning null.
     */
    public Area getArea(String name) {
        Area area = areas.getOrNull(name);
        if(area == null) {
            throw new RuntimeException("Not found Area: " + name);
        }
        return area;
    }

    public Area getArea(String name, int index) {
        Area area = areas.getOrNull(name + "_" + index);
        if(area == null) {
            throw new RuntimeException("Not found Area: " + name + " index: " + index);
        }
        return area;
    }
}
