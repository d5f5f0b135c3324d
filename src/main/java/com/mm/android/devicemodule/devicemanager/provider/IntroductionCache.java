/*
 * Keeps device introduction data as JSON text files in the app cache directory. saveIntroduction
 * writes a raw string under a file name the caller chooses. getIntroduction later reads the file
 * named deviceType_languageSymbol_introduction.json, parses it with Gson and converts it through
 * CacheKeys, so the two meet only if the caller saved under that same pattern. A missing file,
 * empty text, bad JSON and missing introductions all surface from getIntroduction as
 * BusinessException(9).
 */
package com.mm.android.devicemodule.devicemanager.provider;

import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.google.gson.Gson;
import com.hsview.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceIntroductionInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class IntroductionCache {
    /**
     * Public and non-final, so reassigning it changes which files getIntroduction looks for.
     */
    public static String fileName = "introduction.json";

    public static DeviceIntroductionInfo getIntroduction(String deviceType, String languageSymbol) throws BusinessException {
        // For example, deviceType "A1" with languageSymbol "en" reads the file
        // A1_en_introduction.json from the cache path.
        String cacheStr = readFile(ProviderLocator.getAppProvider().getCachePath(), deviceType + "_" + languageSymbol + "_" + fileName);
        if (TextUtils.isEmpty(cacheStr)) {
            throw new BusinessException(9);
        }

        //字符串解析
        IntroductionInfosGetByLanguageModel.Response response = null;
        try {
            // Any exception during parsing, not only a JSON syntax error, is caught and rethrown
            // as BusinessException(9).
            response = new Gson().fromJson(cacheStr, IntroductionInfosGetByLanguageModel.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }


        // A parsed response without data or without an introductions list is treated like a cache
        // miss.
        if (response != null && response.data != null && response.data.introductions != null) {
            return CacheKeys.toIntroductionInfo(response.data);
        }

        throw new BusinessException(9);
    }

    private static String readFile(String filePath, String fileName) {
        // Lines are appended without separators, so line breaks are lost. JSON parsing is
        // unaffected, because line breaks between tokens are only whitespace.
        StringBuffer sb = new StringBuffer();
        File parentFile = new File(filePath, fileName);
        BufferedReader reader = null;
        try {
            if (!parentFile.exists()) {
                // A missing file yields an empty string, which getIntroduction turns into an
                // exception.
                return "";
            }

            reader = new BufferedReader(new FileReader(parentFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is still returned, so a partial file can reach
            // the parser.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString().trim();
    }

    public static void saveIntroduction(String introductionStr, String fileName) {
        writeFile(introductionStr, ProviderLocator.getAppProvider().getCachePath(), fileName);
    }

    private static void writeFile(String cacheStr, String cacheFilePath, String cacheFileName) {
        File parentFile = new File(cacheFilePath);
        BufferedWriter writer = null;
        try {
            // The directory is created on first write. If that fails, the write is skipped without
            // any error reaching the caller.
            if (!parentFile.exists()
                    && !parentFile.mkdirs()) {
                return;
            }

            File cacheFile = new File(parentFile, cacheFileName);
            // FileWriter truncates an existing file, so each save replaces the earlier content
            // stored under that name.
            writer = new BufferedWriter(new FileWriter(cacheFile), 1024);
            writer.write(cacheStr);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
