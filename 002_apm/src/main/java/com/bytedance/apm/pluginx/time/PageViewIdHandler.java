/*
 * Picks up page and view id mapping files as they pass through the transform and feeds their
 * entries into the context. process loads each matching properties file once per relative path,
 * then deletes it, and hands every input on down the chain. Entries reach the context through
 * addItem.
 */
package com.bytedance.apm.pluginx.time;

import com.bytedance.apm.pluginx.Context;
import com.bytedance.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.transformer.cache.FileData;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;
import com.ss.android.ugc.bytex.transformer.processor.Input;
import com.ss.android.ugc.bytex.transformer.processor.Output;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class PageViewIdHandler implements FileProcessor {

    public static final String TOTAL_MAPPING_CLASS_NAME = "com/bytedance/apm/trace/mapping/ApmPageLoadMappingTool";

    /**
     * File names must start with pageAndViewIdMapping_ and end in properties, e.g.
     * pageAndViewIdMapping_app.properties.
     */
    public static final String REGEX_MAPPING_FILE = "^pageAndViewIdMapping_.+.properties$";

    /**
     * Relative paths already loaded, so a file seen twice adds its entries only once.
     */
    private Set<String> mappingSet = new HashSet<>();
    private Context context;

    public PageViewIdHandler(Context context) {
        this.context = context;
    }

    private void loadMapping(FileData fileData, File jarFile) {
        if (mappingSet.contains(fileData.getRelativePath())) {
            return;
        }
        mappingSet.add(fileData.getRelativePath());
        Logger.d("[apm-page] loadMapping pathFile: " + fileData.getRelativePath());

        String props = new String(fileData.getBytes());
        // Splits on LF or CRLF; a value that contains '=' keeps only the part before its first
        // '='.
        String[] lines = props.split("\r?\n");
        String[] splitter;
        int len = lines.length;
        for (int i = 0; i < len; i++) {
            String keyValue = lines[i];
            splitter = keyValue.split("=");
            // Blank lines, comments and lines without a value map nothing.
            if (splitter.length < 2 || keyValue.startsWith("#")) {
                continue;
            }
            String pageName = splitter[0];
            String pageViewId = splitter[1];
            // Entries whose value is -1 are dropped and never reach the context.
            if ("-1".equals(pageViewId)) {
                continue;
            }
            Logger.d("prop name: " + pageName + " , value: " + pageViewId);
            context.addItem(pageName, pageViewId);
        }
    }

    /**
     * HashMap whose put throws IllegalStateException when a key is put again with a different
     * value; putting the same pair again is allowed.
     */
    private static class DuplicateCheckMap extends HashMap<String, String> {
        private static final String DUPLICATE_ERROR = "There is the same key in the page and view mapping file, please ensure and clean project！！！ \n" +
                "%s -> %s\n" +
                "%s -> %s .";

        @Override
        public String put(String key, String value) {
            if (this.containsKey(key) && !Objects.equals(value, this.get(key))) {
                throw new IllegalStateException(String.format(DUPLICATE_ERROR, key, key, value, key, get(key)));
            }
            return super.put(key, value);
        }
    }

    @Override
    public Output process(Chain chain) throws IOException {
        Input input = chain.input();
        FileData fileData = input.getFileData();
        File jar = input.content.getFile();
        String relativePath = fileData.getRelativePath();
        // Class files are left alone; only non-class files are checked for mappings.
        if (relativePath.endsWith(".class")) {
        } else {
            if (relativePath.endsWith(".properties")) {
                Logger.d("Found Mapping File : " + fileData.getRelativePath());
                String fileName = relativePath.substring(relativePath.lastIndexOf("/") + 1);
                if (fileName.matches(REGEX_MAPPING_FILE)) {
                    loadMapping(fileData, jar);
                    Logger.d("Found Mapping key-value count: " + context.getPageMapItemCount());
                    Logger.d("Delete Mapping File: " + fileData.getRelativePath());
                    // The file is deleted only after its entries have been loaded into the
                    // context.
                    fileData.delete();
                }
            }
        }
        // Every input, matching or not, continues down the chain.
        return chain.proceed(input);
    }
}
