/*
 * Reads packed per-character sprite tables and AI tables from archives and parses them with
 * ArrayParser into arrays indexed by character id. loadSprites takes six text blocks per
 * character, loadSpriteAI one to three blocks depending on the id, and loadImages keeps raw PNG
 * bytes by image id. Archive blocks sit in packedData only during a call: each block is nulled
 * once parsed and the whole array is dropped at the end. An id slot is parsed only while it is
 * null, and releaseSprites clears every id except 0, 1 and 9.
 */
import com.daltania.util.LoadFileListener;
import com.daltania.util.Util;

public class SpriteLoader implements LoadFileListener {
    /**
     * The per-character arrays are indexed by character id. They are sized by the arraySize given
     * on their first allocation, and a null slot means that id is not loaded yet.
     */
    int[][][] frameData;
    int[][][][] imageFrames;
    int[][][][] imageCells;
    int[][] actionAnims;
    int[][][][] offsetData;
    int[][][][] aiEvents;
    int[][][] aiTriggers;
    int[][][] aiRules;
    /**
     * Raw blocks of the archive being read, in the order of the requested file names. Both loaders
     * null this on return.
     */
    byte[][] packedData;
    /**
     * 81 slots, so image ids must lie between 0 and 80.
     */
    byte[][] images;
    ArrayParser decoder;
    
    public SpriteLoader(ArrayParser decoder) {
        this.images = new byte[81][];
        this.decoder = decoder;
    }
    
    /**
     * Builds one entry per row of block 3, each holding two four-value boxes: [0] comes from block
     * 4 and [1] from block 3. Every row of both blocks needs at least four values, and block 4
     * needs at least as many rows as block 3.
     */
    public void loadOffsets(int charId, int index) {
        if (offsetData[charId] == null) {
            int[][] boxes1 = this.decoder.parseIntMatrix(this.packedData[index * 6 + 3]);
            int[][] boxes0 = this.decoder.parseIntMatrix(this.packedData[index * 6 + 4]);
            // Sized by the row count of block 3 (boxes1).
            this.offsetData[charId] = new int[boxes1.length][2][4];
            
            for (int i = 0; i < this.offsetData[charId].length; i++) {
                for (int j = 0; j < this.offsetData[charId][i][0].length; j++) {
                    this.offsetData[charId][i][0][j] = boxes0[i][j];
                    this.offsetData[charId][i][1][j] = boxes1[i][j];
                }
            }
        }
    }
    
    public void loadActionAnims(int charId, int index) {
        if (this.actionAnims[charId] == null) {
            this.actionAnims[charId] = this.decoder.parseIntArray(this.packedData[index * 6 + 5]);
        }
    }
    
    public void loadImageFrames(int charId, int index) {
        if (this.imageFrames[charId] == null) {
            this.imageFrames[charId] = this.decoder.parseIntCube(this.packedData[index * 6 + 2]);
        }
    }
    
    public void loadImageCells(int charId, int index) {
        if (this.imageCells[charId] == null) {
            this.imageCells[charId] = this.decoder.parseIntCube(this.packedData[index * 6 + 1]);
        }
    }
    
    /**
     * In these sprite loaders, index is the character's position in the charIds list, not its id.
     * Its blocks start at index*6; a character listed second reads blocks 6 to 11.
     */
    public void loadFrameData(int charId, int index) {
        if (this.frameData[charId] == null) {
            this.frameData[charId] = this.decoder.parseIntMatrix(this.packedData[index * 6]);
        }
    }
    
    /**
     * In the AI loaders, index is the file position. The block is dropped even when the slot was
     * already filled, which frees the memory either way.
     */
    public void loadAiRules(int charId, int index) {
        if (this.aiRules[charId] == null) {
            this.aiRules[charId] = this.decoder.parseIntMatrix(this.packedData[index]);
        }
        this.packedData[index] = null;
    }
    
    public void loadAiTriggers(int charId, int index) {
        if (this.aiTriggers[charId] == null) {
            this.aiTriggers[charId] = this.decoder.parseIntMatrix(this.packedData[index]);
        }
        this.packedData[index] = null;
    }
    
    /**
     * charIds must hold at least totalCount ids, each below arraySize. spriteIndex picks both the
     * archive and the folder in the file names.
     */
    public void loadSprites(int[] charIds, int totalCount, int arraySize, int spriteIndex) {
        String[] files = new String[totalCount * 6];
        
        // Six names per character, with i/6 picking the character and i%6 the block. For charIds
        // {3, 7}, name 7 is "/Sprite{spriteIndex}/Sprite7_1.txt".
        for (int i = 0; i < files.length; i++) {
            files[i] = "/Sprite" + spriteIndex + "/Sprite" + charIds[i / 6] + "_" + i % 6 + ".txt";
        }
        
        // Both loaders null packedData before returning, so normally every call reads its archive
        // afresh.
        if (this.packedData == null) {
            this.packedData = Util.loadResourceBlocks("/Sprite/sprit" + spriteIndex + ".pak", files, this);
        }
        
        // Allocated once, so the arraySize of later calls is ignored.
        if (this.frameData == null) {
            this.frameData = new int[arraySize][][];
            this.imageFrames = new int[arraySize][][][];
            this.imageCells = new int[arraySize][][][];
            this.actionAnims = new int[arraySize][];
            this.offsetData = new int[arraySize][][][];
        }
        
        for (int i = 0; i < totalCount; i++) {
            // Ids already loaded are skipped; their blocks were still read but are dropped along
            // with packedData at the end.
            if (this.frameData[charIds[i]] == null) {
                this.loadFrameData(charIds[i], i);
                // Each block is nulled straight after parsing, so parsed tables and raw blocks do
                // not all stay in memory together. Block 3 and block 4 are freed only after
                // loadOffsets has used both of them.
                this.packedData[i * 6] = null;
                
                this.loadImageCells(charIds[i], i);
                this.packedData[i * 6 + 1] = null;
                
                this.loadImageFrames(charIds[i], i);
                this.packedData[i * 6 + 2] = null;
                
                this.loadActionAnims(charIds[i], i);
                this.packedData[i * 6 + 5] = null;
                
                this.loadOffsets(charIds[i], i);
                this.packedData[i * 6 + 3] = null;
                this.packedData[i * 6 + 4] = null;
            }
        }
        
        this.packedData = null;
    }
    
    public void loadAiEvents(int charId, int index) {
        if (this.aiEvents[charId] == null) {
            this.aiEvents[charId] = this.decoder.parseIntCube(this.packedData[index]);
        }
        this.packedData[index] = null;
    }
    
    /**
     * Works in passes: the first counts the files, the second names them and records each entry's
     * first file in fileIndices, and the third parses the blocks. The id lists in all three
     * switches must agree, or names and block positions drift apart.
     */
    public void loadSpriteAI(int[] charIds, int totalCount, int arraySize) {
        int[] fileIndices = new int[totalCount];
        int fileCount = 0;
        
        // Example: charIds {4, 19, 0} need 3 + 1 + 2 = 6 files, and the second pass sets
        // fileIndices to {0, 3, 4}.
        for (int i = 0; i < totalCount; i++) {
            switch (charIds[i]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                case 17:
                case 21:
                    fileCount += 2;
                    break;
                case 4:
                case 5:
                case 6:
                    fileCount += 3;
                    break;
                case 19:
                case 20:
                    fileCount++;
            }
        }
        
        // Sized by the first pass, so the second pass must produce exactly fileCount names.
        String[] files = new String[fileCount];
        fileCount = 0;
        
        for (int i = 0; i < totalCount; i++) {
            switch (charIds[i]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                case 17:
                case 21:
                    fileIndices[i] = fileCount;
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_2.txt";
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_3.txt";
                    break;
                case 4:
                case 5:
                case 6:
                    fileIndices[i] = fileCount;
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_1.txt";
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_2.txt";
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_3.txt";
                    break;
                case 9:
                    fileIndices[i] = fileCount;
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_1.txt";
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_2.txt";
                    break;
                case 19:
                case 20:
                    fileIndices[i] = fileCount;
                    files[fileCount++] = "/SpriteAI/Enemy" + charIds[i] + "_2.txt";
                    break;
                // Ids missing from every list get no files, keep fileIndices 0, and are skipped by
                // the third pass as well.
                default:
                    break;
            }
        }
        
        if (this.packedData == null) {
            this.packedData = Util.loadResourceBlocks("/Sprite/spritai.pak", files, this);
        }
        
        if (this.aiEvents == null) {
            this.aiEvents = new int[arraySize][][][];
            this.aiTriggers = new int[arraySize][][];
            this.aiRules = new int[arraySize][][];
        }
        
        // Order must match the names: _1 goes to aiTriggers, _2 to aiEvents and _3 to aiRules; ids 19
        // and 20 have only _2.
        for (int i = 0; i < totalCount; i++) {
            switch (charIds[i]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 15:
                case 16:
                case 17:
                case 21:
                    this.loadAiEvents(charIds[i], fileIndices[i]);
                    this.loadAiRules(charIds[i], fileIndices[i] + 1);
                    break;
                case 4:
                case 5:
                case 6:
                    this.loadAiTriggers(charIds[i], fileIndices[i]);
                    this.loadAiEvents(charIds[i], fileIndices[i] + 1);
                    this.loadAiRules(charIds[i], fileIndices[i] + 2);
                    break;
                // Id 9 gets triggers from _1 and events from _2, and has no rules.
                case 9:
                    this.loadAiTriggers(charIds[i], fileIndices[i]);
                    this.loadAiEvents(charIds[i], fileIndices[i] + 1);
                    break;
                case 19:
                case 20:
                    this.loadAiEvents(charIds[i], fileIndices[i]);
            }
        }
        
        this.packedData = null;
    }
    
    /**
     * Only the first arraySize entries of imageIds are read, and each id must be below 81.
     */
    public void loadImages(int[] imageIds, int arraySize) {
        String[] files = new String[arraySize];
        
        for (int i = 0; i < files.length; i++) {
            files[i] = "/SpriteImage/" + imageIds[i] + ".png";
        }
        
        byte[][] blocks = Util.loadResourceBlocks("/SpriteImage/spriteimag.pak", files, this);
        
        // Block i belongs to imageIds[i], because the file names were listed in that order.
        for (int i = 0; i < blocks.length; i++) {
            this.images[imageIds[i]] = blocks[i];
            blocks[i] = null;
        }
    }
    
    /**
     * Keeps ids 0, 1 and 9 and clears every other id in all eight per-character arrays. Both
     * loadSprites and loadSpriteAI must have run first, since the AI arrays are cleared alongside
     * the sprite ones.
     */
    public void releaseSprites() {
        if (this.frameData != null) {
            for (int i = 2; i < this.frameData.length; i++) {
                if (i != 9) {
                    this.frameData[i] = null;
                    this.imageFrames[i] = null;
                    this.imageCells[i] = null;
                    this.actionAnims[i] = null;
                    this.offsetData[i] = null;
                    this.aiEvents[i] = null;
                    this.aiTriggers[i] = null;
                    this.aiRules[i] = null;
                }
            }
        }
    }
    
    /**
     * This object is passed as the listener to Util.loadResourceBlocks, and progress reports are
     * ignored.
     */
    @Override
    public void onProgress(int itemIndex) {
    }
}
