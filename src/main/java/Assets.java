/*
 * Loads a level's binary map and its layer images, then draws the map layer by layer. loadLevel
 * calls loadMapData and then loadTiles. loadMapData turns the map into per-layer object records, a
 * 16-pixel tile grid built from layer 3, and door, item and enemy tables. loadTiles fetches the
 * images and copies their sizes into spriteSizes. drawLayer then paints one of four layers: the
 * fixed background (layer 0), the object layers (2 and 4), which are culled against the camera, or
 * the visible part of the tile grid (layer 3). Each loader works only while its arrays are null,
 * so releaseData has to run before a different level can load.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

import javax.microedition.enhance.MIDPHelper;

public class Assets implements GameConstants {
    /**
     * Tile grid indexed [column][row], with 16-pixel cells. Slot 0 holds the image index, or -1
     * for an empty cell. Slot 1 holds the transform and slot 2 a hidden flag.
     */
    short[][][] tiles;
    /**
     * Object records indexed [layer][object]. The slots are: 0 x, 1 y (the culling treats y as the
     * bottom edge), 2 image index, 3 transform, 4 value, 5 hidden flag and 6 anchor.
     */
    short[][][] sprites;
    /**
     * Width and height for each [layer][image index]. loadMapData allocates the rows and loadTiles
     * fills them from the loaded images.
     */
    short[][][] spriteSizes;
    /**
     * Layer 6 objects, with columns type, transform, x, y and value.
     */
    int[][] itemData;
    /**
     * Layer 7 objects, with the same column order as itemData.
     */
    int[][] enemyData;
    /**
     * Layer 4 objects, with columns x, y, type, value and transform, an order unlike the item and
     * enemy tables.
     */
    int[][] doorData;
    /**
     * Map width in pixels divided by 16, truncated, so a 500-pixel map has 31 columns. mapRows is
     * derived the same way from the height.
     */
    int mapCols;
    int mapRows;
    com.app.ui.Image[][] images;
    /**
     * One row per theme and one column per layer 0 to 4. Each entry picks a row of sizeTable and
     * is the variant digit in the image folder name. Column 0 also picks the background color.
     */
    int[][] levelLayout = {
        {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0}, {1, 0, 1, 1, 0}, {1, 0, 1, 1, 0}, {1, 0, 1, 1, 0}, {1, 0, 1, 1, 0},
        {1, 0, 1, 1, 0}, {2, 0, 2, 2, 0}, {2, 0, 2, 2, 0}, {2, 0, 2, 2, 0}, {2, 0, 2, 2, 0},
        {2, 0, 2, 2, 0}
    };
    /**
     * Image count per [variant][layer], where 0 means the layer loads no images. For theme 6 the
     * layout is {1,0,1,1,0}: layer 0 gets sizeTable[1][0] = 0 images, layer 2 gets 1 and layer 3
     * gets 12.
     */
    int[][] sizeTable = {{1, 0, 14, 10, 12}, {0, 0, 1, 12, 12}, {1, 0, 3, 8, 12}};
    /**
     * Background fill colors, chosen by levelLayout[theme][0] when that value is below 3.
     */
    int[] bgColors = {7065077, 1191007, 0, 7148546};
    ArrayParser decoder;
    /**
     * Added only to the tile layer's vertical offset. It starts at 0.
     */
    short scrollOffset;
    GameView canvas;
    
    public Assets(GameView canvas) {
        this.decoder = new ArrayParser();
        this.scrollOffset = 0;
        this.canvas = canvas;
    }
    
    /**
     * Map data must load first, because loadTiles writes image sizes into the spriteSizes rows
     * that loadMapData allocates.
     */
    public void loadLevel(int level) {
        try {
            loadMapData(level);
            loadTiles(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null image is skipped. offsetX/offsetY are added to the position, and callers pass the negated
     * camera position there.
     */
    public void drawTile(com.app.ui.Graphics g, com.app.ui.Image img, int x, int y, int anchor, 
                             int offsetX, int offsetY) {
        if (img != null) {
            g.drawImage(img, x + offsetX, y + offsetY, anchor);
        }
    }
    
    /**
     * Only layers 0, 2, 3 and 4 draw anything; layer 1 or any other value leaves the screen
     * untouched. theme indexes levelLayout, so it must be in the range 0 to 15.
     */
    public void drawLayer(com.app.ui.Graphics g, CameraController camera, int theme, int layer) {
        if (layer == 0) {
            // Clears the whole screen to the theme's background color before any background
            // objects are drawn.
            if (levelLayout[theme][0] < 3) {
                g.setClip(0, 0, WIDTH, HEIGHT);
                g.setColor(bgColors[levelLayout[theme][0]]);
                g.fillRect(0, 0, WIDTH, HEIGHT);
            }
            
            // With variant 1 no background objects are drawn. Layer 0 objects get no camera
            // offset, so they stay fixed on screen.
            if (levelLayout[theme][0] != 1) {
                // Variant 2 paints two solid bands, covering rows 0 to 57 and 263 to 320, and
                // moves every object down 55 pixels so it sits between them.
                if (levelLayout[theme][0] == 2) {
                    g.setColor(1191007);
                    g.fillRect(0, 0, 240, 58);
                    g.setColor(14253188);
                    g.fillRect(0, 263, 240, 58);
                    
                    for (int i = 0; i < sprites[0].length; i++) {
                        drawTile(g, images[0][sprites[0][i][2]], sprites[0][i][0], 
                                    sprites[0][i][1] + 55, 0x24, 0, 0);
                    }
                } else {
                    for (int i = 0; i < sprites[0].length; i++) {
                        drawTile(g, images[0][sprites[0][i][2]], sprites[0][i][0], 
                                    sprites[0][i][1], 0x24, 0, 0);
                    }
                }
            }
        }
        
        if (layer == 2) {
            // Worked example of the culling: with cameraX 100, an object at x 80 with width 14
            // ends at 94 and is skipped, while one at x 90 overlaps the view and is drawn.
            for (int i = 0; i < sprites[2].length; i++) {
                // skip hidden objects and those outside the camera view
                if (sprites[2][i][5] != 0 
                    || sprites[2][i][0] + spriteSizes[2][sprites[2][i][2]][0] < camera.cameraX
                    || sprites[2][i][0] > camera.cameraX + camera.viewWidth 
                    || sprites[2][i][1] - spriteSizes[2][sprites[2][i][2]][1] > 
                       camera.cameraY + camera.viewHeight
                    || sprites[2][i][1] < camera.cameraY) {
                    continue;
                }
                
                // Draws the whole image, using the stored anchor and transform. The camera
                // position is passed negated to turn world coordinates into screen coordinates.
                if (sprites[2][i][3] != 0) {
                    canvas.drawRegion(images[2][sprites[2][i][2]], 0, 0, 
                                 spriteSizes[2][sprites[2][i][2]][0], 
                                 spriteSizes[2][sprites[2][i][2]][1], 
                                 sprites[2][i][0], sprites[2][i][1], 
                                 sprites[2][i][6], sprites[2][i][3], 
                                 -camera.cameraX, -camera.cameraY);
                    continue;
                }
                canvas.drawRegion(images[2][sprites[2][i][2]], 0, 0, 
                             spriteSizes[2][sprites[2][i][2]][0], 
                             spriteSizes[2][sprites[2][i][2]][1], 
                             sprites[2][i][0], sprites[2][i][1], 
                             sprites[2][i][6], 0, 
                             -camera.cameraX, -camera.cameraY);
            }
        }
        
        if (layer == 4) {
            for (int i = 0; i < sprites[4].length; i++) {
                // Same culling as layer 2, except that image index 4 of this layer is never drawn
                // at all.
                if (sprites[4][i][2] == 4 
                    || sprites[4][i][5] != 0
                    || sprites[4][i][0] + spriteSizes[4][sprites[4][i][2]][0] < camera.cameraX
                    || sprites[4][i][0] > camera.cameraX + camera.viewWidth 
                    || sprites[4][i][1] - spriteSizes[4][sprites[4][i][2]][1] > 
                       camera.cameraY + camera.viewHeight
                    || sprites[4][i][1] < camera.cameraY) {
                    continue;
                }
                
                if (sprites[4][i][3] != 0) {
                    canvas.drawRegion(images[4][sprites[4][i][2]], 0, 0, 
                                 spriteSizes[4][sprites[4][i][2]][0], 
                                 spriteSizes[4][sprites[4][i][2]][1], 
                                 sprites[4][i][0], sprites[4][i][1], 
                                 sprites[4][i][6], sprites[4][i][3], 
                                 -camera.cameraX, -camera.cameraY);
                    continue;
                }
                // Untransformed objects here go through drawTile with the fixed anchor 0x24, not
                // the anchor stored in slot 6.
                drawTile(g, images[4][sprites[4][i][2]], sprites[4][i][0], 
                            sprites[4][i][1], 0x24, 
                            -camera.cameraX, -camera.cameraY);
            }
        }
        
        if (layer == 3) {
            // Columns run from one cell left of the view to one cell past its right edge, so
            // partly visible cells are included. For example, cameraX 40 with viewWidth 240 covers
            // columns 1 to 17.
            for (int i = camera.cameraX / 16 - 1; i < (camera.cameraX + camera.viewWidth) / 16 + 1; i++) {
                // Rows go from the bottom of the view upward, so tiles higher on screen are
                // painted after, and over, the rows below them.
                for (int j = (camera.cameraY + camera.viewHeight) / 16; j >= camera.cameraY / 16; j--) {
                    // The column start can be -1, so indices outside the grid are skipped here,
                    // along with hidden cells and empty cells (-1).
                    if (i < 0 || i >= mapCols || j < 0 || j >= mapRows 
                        || tiles[i][j][2] != 0 || tiles[i][j][0] == -1) {
                        continue;
                    }
                    
                    // Tiles are drawn at their cell corner with anchor 0, and their vertical
                    // offset also includes scrollOffset.
                    if (tiles[i][j][1] != 0) {
                        canvas.drawRegion(images[3][tiles[i][j][0]], 0, 0, 
                                     spriteSizes[3][tiles[i][j][0]][0], 
                                     spriteSizes[3][tiles[i][j][0]][1], 
                                     i * 16, j * 16, 0, 
                                     tiles[i][j][1], 
                                     -camera.cameraX, -camera.cameraY + scrollOffset);
                        continue;
                    }
                    drawTile(g, images[3][tiles[i][j][0]], i * 16, j * 16, 0, 
                                -camera.cameraX, -camera.cameraY + scrollOffset);
                }
            }
        }
    }
    
    /**
     * The background image is drawn at a fixed screen position (zero offsets), then white text
     * with anchor 0x24 goes over it.
     */
    public void drawLabel(com.app.ui.Image bg, int bgX, int bgY, int bgAnchor, 
                              String text, int textX, int textY) {
        canvas.drawImage(bg, bgX, bgY, bgAnchor, 0, 0);
        canvas.g.setColor(0xFFFFFF);
        canvas.g.drawString(text, textX, textY, 0x24);
    }
    
    /**
     * Draws a 5 by 5 colored marker, then white text 12 pixels right and 11 pixels down from it.
     */
    public void drawButton(int color, int x, int y, String text) {
        canvas.g.setColor(color);
        canvas.g.fillRect(x, y, 5, 5);
        canvas.g.setColor(0xFFFFFF);
        canvas.g.drawString(text, x + 12, y + 11, 0x24);
    }
    
    /**
     * Format read by this method: a short pixel width, a short pixel height, an int that is read
     * and dropped, and a short layer count. Each layer then has a short object count followed by
     * that many 8-byte records: short x, short y, byte image index, byte transform code and short
     * value.
     */
    public void loadMapData(int theme) {
        if (sprites == null) {
            // Starts as 8 layers of 20 by 20 zeroed shorts. A layer that has objects is replaced
            // by a [count][10] array, while a layer with no objects keeps these zero rows.
            sprites = (short[][][]) Array.newInstance(short.class, new int[]{8, 20, 20});
            InputStream is = MIDPHelper.getResourceAsStream(this.getClass(), "/map" + theme + ".mp");
            DataInputStream dis = new DataInputStream(is);
            
            try {
                // Rows are created only for layers whose sizeTable count is nonzero; the others
                // stay null.
                spriteSizes = new short[5][][];
                for (int i = 0; i < spriteSizes.length; i++) {
                    if (sizeTable[levelLayout[theme][i]][i] != 0) {
                        spriteSizes[i] = new short[sizeTable[levelLayout[theme][i]][i]][2];
                    }
                }
                
                mapCols = dis.readShort() / 16;
                mapRows = dis.readShort() / 16;
                dis.readInt();
                short layerCount = dis.readShort();
                // Five slots per cell. The following loop marks every cell empty (-1) before layer
                // 3 fills some of them.
                tiles = new short[mapCols][mapRows][5];
                
                for (int i = 0; i < mapCols; i++) {
                    for (int j = 0; j < mapRows; j++) {
                        tiles[i][j][0] = -1;
                    }
                }
                
                for (int layer = 0; layer < layerCount; layer++) {
                    short objCount = dis.readShort();
                    
                    // Layers 0 to 4 get sprite records, and layer 4 also gets doorData. Layer 6
                    // fills itemData and layer 7 fills enemyData. Layer 5 and any layer from 8 up
                    // are stored nowhere.
                    if (objCount != 0) {
                        if (layer < 5) {
                            sprites[layer] = new short[objCount][10];
                            if (layer == 4) {
                                doorData = new int[objCount][5];
                            }
                        } else if (layer != 5) {
                            if (layer == 6) {
                                itemData = new int[objCount][5];
                            } else if (layer == 7) {
                                enemyData = new int[objCount][5];
                            }
                        }
                    }
                    
                    // Every record is read in full, even on layers that keep nothing, so the
                    // stream stays aligned for the next record.
                    for (int obj = 0; obj < objCount; obj++) {
                        short posX = dis.readShort();
                        short posY = dis.readShort();
                        byte tileType = dis.readByte();
                        byte transform = dis.readByte();
                        
                        // stored negative codes are mapped to drawing transforms
                        if (layer < 5) {
                            // Negative codes on layers 0 to 4 are mapped to drawing transforms: -1
                            // to 2, -2 to 1, -3 to 5, -4 to 3 and -5 to 6. Any other value is kept
                            // as read.
                            if (transform == -1) {
                                transform = 2;
                            } else if (transform == -2) {
                                transform = 1;
                            } else if (transform == -3) {
                                transform = 5;
                            } else if (transform == -4) {
                                transform = 3;
                            } else if (transform == -5) {
                                transform = 6;
                            }
                        } else if (layer == 6) {
                            if (transform == -1) {
                                transform = 1;
                            } else {
                                transform = 0;
                            }
                        }
                        
                        short value = dis.readShort();
                        
                        if (layer < 5) {
                            sprites[layer][obj][0] = posX;
                            sprites[layer][obj][1] = posY;
                            sprites[layer][obj][2] = tileType;
                            sprites[layer][obj][3] = transform;
                            sprites[layer][obj][4] = value;
                            sprites[layer][obj][5] = 0;
                            
                            // Layers 1 to 4 store anchor 36 (0x24) and layer 0 stores 0. drawLayer
                            // uses the stored anchor for layers 2 and 4.
                            if (layer != 0) {
                                sprites[layer][obj][6] = 36;
                            } else {
                                sprites[layer][obj][6] = 0;
                            }
                            
                            if (layer == 3) {
                                sprites[layer][obj][0] = posX;
                                sprites[layer][obj][1] = posY;
                                sprites[layer][obj][2] = tileType;
                                sprites[layer][obj][3] = transform;
                                sprites[layer][obj][4] = value;
                                sprites[layer][obj][5] = 0;
                                
                                // Layer 3 objects are stamped into the grid one row above y/16,
                                // because y is their bottom edge; an object at (32, 48) fills
                                // tiles[2][2]. When that row falls outside 0 to mapRows-1, the
                                // object stays out of the grid.
                                if (sprites[3][obj][1] / 16 - 1 < mapRows && sprites[3][obj][1] / 16 - 1 >= 0) {
                                    tiles[sprites[3][obj][0] / 16][sprites[3][obj][1] / 16 - 1][0] = sprites[layer][obj][2];
                                    tiles[sprites[3][obj][0] / 16][sprites[3][obj][1] / 16 - 1][1] = sprites[layer][obj][3];
                                    tiles[sprites[3][obj][0] / 16][sprites[3][obj][1] / 16 - 1][2] = sprites[layer][obj][5];
                                }
                            }
                            
                            // Only layer 4 goes to doorData, which keeps the value ahead of the
                            // transform.
                            if (layer == 4) {
                                doorData[obj][0] = posX;
                                doorData[obj][1] = posY;
                                doorData[obj][2] = tileType;
                                doorData[obj][3] = value;
                                doorData[obj][4] = transform;
                            }
                        } else if (layer != 5) {
                            if (layer == 6) {
                                itemData[obj][0] = tileType;
                                itemData[obj][1] = transform;
                                itemData[obj][2] = posX;
                                itemData[obj][3] = posY;
                                
                                if (value != 0) {
                                    itemData[obj][4] = value;
                                }
                            } else if (layer == 7) {
                                enemyData[obj][0] = tileType;
                                enemyData[obj][1] = transform;
                                enemyData[obj][2] = posX;
                                enemyData[obj][3] = posY;
                                enemyData[obj][4] = value;
                            }
                        }
                    }
                }
                
                dis.close();
            } catch (Exception e) {
                // On a read error the stack trace is printed and the arrays stay filled only up to
                // that point. sprites is already non-null by then, so a later call will not read
                // the map again.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The folder and file names combine the layer and its variant, so layer 2 of theme 0 reads
     * "/f20/f20.bin".
     */
    public void loadTiles(int theme) {
        if (images == null) {
            images = new com.app.ui.Image[8][];
            
            // Only slots 0 to 4 (length minus 3) are loaded; slots 5 to 7 stay null.
            for (int i = 0; i < images.length - 3; i++) {
                if (sizeTable[levelLayout[theme][i]][i] != 0) {
                    images[i] = new com.app.ui.Image[sizeTable[levelLayout[theme][i]][i]];
                    if (images[i].length < 1) {
                        continue;
                    }
                    
                    canvas.loadImageChunks(images[i], 
                                   "/f" + i + levelLayout[theme][i] + "/f" + i + 
                                   levelLayout[theme][i] + ".bin", 0);
                    
                    // Image sizes go into the spriteSizes row that loadMapData allocated from the
                    // same sizeTable count, so both arrays have one entry per image.
                    for (int j = 0; j < images[i].length; j++) {
                        spriteSizes[i][j][0] = (short) images[i][j].getWidth();
                        spriteSizes[i][j][1] = (short) images[i][j].getHeight();
                    }
                }
            }
        }
    }
    
    /**
     * Any exception from createImage is swallowed and null is returned. drawTile skips null
     * images.
     */
    public com.app.ui.Image loadImage(String path) {
        com.app.ui.Image img = null;
        try {
            img = com.app.ui.Image.createImage(path);
        } catch (Exception e) {
        }
        return img;
    }
    
    public void render(com.app.ui.Graphics g) {
    }
    
    /**
     * Nulling these arrays lets the null checks in loadMapData and loadTiles read a new map on the
     * next loadLevel. mapCols, mapRows and scrollOffset keep their values.
     */
    public void releaseData() {
        images = null;
        enemyData = null;
        tiles = null;
        itemData = null;
        sprites = null;
        spriteSizes = null;
        doorData = null;
    }
}
