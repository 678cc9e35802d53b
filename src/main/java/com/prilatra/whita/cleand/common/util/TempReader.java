/*
 * Finds a temperature by trying sources in order: the path cached in preferences, the thermal_zone
 * folders, the hwmon folders, then a fixed list of device-specific files. Each raw value is
 * divided by 10 until it is at most 100, and outside the folder searches small values are also
 * doubled. The first source giving a positive number wins, and its path becomes the new cache. The
 * folder and list searches pass over paths stored as values in the blacklist preferences.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilatra.whita.cleand.main.ComeApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads a device temperature in whole degrees from sysfs files. The path of the last file that
 * gave a reading is kept in ComeApplication.temperaturePath and in the "global_temp_path"
 * preference.
 */
public final class TempReader {
    /**
     * Takes a root folder, a subfolder prefix, a sensor-type file name and a reading file name,
     * and returns the first positive reading, or 0 if none is found.
     */
    private static int findTempInZones(String folderRoot, String folderPrefix, String file1, String file2, Context context) {
        int temperature = 0;
        try {
            File root = new File(folderRoot);
            if (root.exists()) {

                File[] subFolders = root.listFiles();
                // Sorting by name is lexicographic, so thermal_zone10 is visited before
                // thermal_zone2. If the root cannot be listed, sort throws and the catch below
                // returns 0.
                Arrays.sort(subFolders);

                for (File dir : subFolders) {
                    if (dir.isDirectory() && dir.getName().startsWith(folderPrefix)) {
                        File typeFile = new File(dir.getAbsolutePath() + File.separator + file1);
                        // A zone without a type file is skipped, even if it has a reading.
                        if (typeFile.exists()) {
                            // readFileText ends every line with "\n", which is why the equality
                            // tests below include it. The startsWith and contains tests are
                            // case-sensitive.
                            String type = TempReader.readFileText(typeFile.getAbsolutePath());
                            // skip battery, charger, PMIC and other non-CPU sensors
                            if (type.equalsIgnoreCase("battery\n") || type.equalsIgnoreCase("bms\n")
                                    || type.equalsIgnoreCase("ti-charger\n") || type.equalsIgnoreCase("ti-bms\n")
                                    || type.equalsIgnoreCase("mtktswmt\n") || type.equalsIgnoreCase("mtktspmic\n")
                                    || type.equalsIgnoreCase("mtktsabb\n") || type.equalsIgnoreCase("mtktsbattery\n")
                                    || type.equalsIgnoreCase("mtktsbuck\n") || type.equalsIgnoreCase("mtktsAP\n")
                                    || type.equalsIgnoreCase("GPU-therm\n") || type.equalsIgnoreCase("MEM-therm\n")
                                    || type.equalsIgnoreCase("PLL-therm\n") || type.equalsIgnoreCase("Tboard-therm\n")
                                    || type.equalsIgnoreCase("Tboard_tegra\n") || type.equalsIgnoreCase("Tdiode_tegra\n")
                                    || type.equalsIgnoreCase("therm_est\n")
                                    || type.equalsIgnoreCase("emmc_therm\n")
                                    || type.startsWith("pm8")
                                    || type.equalsIgnoreCase("pa_therm\n")
                                    || type.equalsIgnoreCase("chg_therm\n")
                                    || type.equalsIgnoreCase("wchg_therm\n")
                                    || type.contains("battery") || type.contains("max77854-fuelgauge"))
                                continue;

                            File temperatures = new File(dir.getAbsolutePath() + File.separator + file2);
                            if (temperatures.exists() && !isInBlackList(temperatures.getAbsolutePath(), context)) {

                                String tempStr = readFileText(temperatures.getAbsolutePath());
                                // Only digit-only text above zero is accepted, which rules out
                                // signs and decimals. A millidegree value of 45000 divides to
                                // 4500, then 450, then 45.
                                if (isNumeric(tempStr.trim()) && Integer.parseInt(tempStr.trim()) > 0) {
                                    temperature = Integer.parseInt(tempStr.trim());
                                    while (temperature > 100) {
                                        temperature /= 10;
                                    }
                                    ComeApplication.temperaturePath = temperatures.getAbsolutePath();
                                    // commit writes synchronously, so the path is stored before
                                    // the reading is returned.
                                    getTempPrefs(context).edit().putString("global_temp_path", ComeApplication.temperaturePath).commit();

                                    return temperature;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return temperature;
    }

    /**
     * Tries the paths in list order and stops at the first usable one. A missing file reads as ""
     * and fails isNumeric.
     */
    private static int readTempFromList(ArrayList<String> paths, Context context) {
        int temperature = 0;

        for (String path : paths) {

            if (isInBlackList(path, context))
                continue;

            String tempStr = readFileText(path);
            if (isNumeric(tempStr.trim()) && Integer.parseInt(tempStr.trim()) > 0) {
                temperature = Integer.parseInt(tempStr.trim());
                while (temperature > 100) {
                    temperature /= 10;
                }
                // Small readings are doubled until they exceed 20, so 9 becomes 18 and then 36.
                // The positive check above keeps this loop finite.
                while (temperature <= 20) {
                    temperature *= 2;
                }
                ComeApplication.temperaturePath = path;
                getTempPrefs(context).edit().putString("global_temp_path", ComeApplication.temperaturePath).commit();
                return temperature;
            }
        }

        return temperature;
    }

    public static SharedPreferences getTempPrefs(Context context) {
        // This fixed preferences file holds the cached path under "global_temp_path".
        return context.getSharedPreferences("com.lionmobi.powerclean_preferences", Context.MODE_PRIVATE);
    }

    public static String readFileText(String file) {
        // Returns the whole text with "\n" after every line, or "" when the file is missing. After
        // an IOException it returns whatever was read before it.
        StringBuffer buffer = new StringBuffer();

        File f = new File(file);
        if (!f.exists()) {
            return buffer.toString();
        }

        BufferedReader br = null;
        String path = f.getAbsolutePath();
        try {

            String line = null;
            br = new BufferedReader(new FileReader(new File(path)));
            while ((line = br.readLine()) != null) {
                buffer.append(line + "\n");
            }
            br.close();
        } catch (IOException e1) {
        }
        return buffer.toString();
    }

    private static boolean isInBlackList(String path, Context context) {
        // The path is compared with the stored values, not the keys, so an entry can sit under any
        // key.
        Map<String, ?> values = getBlackListPrefs(context).getAll();
        if (values != null && values.containsValue(path)) {
            return true;
        }
        return false;
    }

    public static SharedPreferences getBlackListPrefs(Context context) {
        return context.getSharedPreferences("temp_black_list_file", Context.MODE_PRIVATE);
    }

    public static final boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return s.matches("^[0-9]*$");
    }


    public static int getTemperature(Context context) {

        int temp = 0;

        // The cached path is loaded into the shared field first, so the fallback below can tell
        // whether a cache existed.
        ComeApplication.temperaturePath = getTempPrefs(context).getString("global_temp_path", "");

        if (!TextUtils.isEmpty(ComeApplication.temperaturePath)) {
            String tempStr = readFileText(ComeApplication.temperaturePath);
            // A cached reading of 150 divides once to 15 and then doubles to 30. A reading of 0
            // stays 0 and leads to the searches.
            if (isNumeric(tempStr.trim())) {
                temp = Integer.parseInt(tempStr.trim());
                while (temp > 100) {
                    temp /= 10;
                }
                while (temp > 0 && temp <= 19) {
                    temp *= 2;
                }
            }
        }

        // Reached when there is no cache, the cached file is missing or non-numeric, or it reads
        // 0.
        if (temp <= 0) {
            // Search the folder of the thermal zones
            String folderRoot = "/sys/class/thermal/";
            String folderPrefix = "thermal_zone";
            String file1 = "type";
            String file2 = "temp";

            temp = findTempInZones(folderRoot, folderPrefix, file1, file2, context);
            if (temp > 0)
                return temp;

            // Alternative method
            folderRoot = "/sys/class/hwmon/";
            folderPrefix = "hwmon";
            file1 = "name";
            file2 = "temp1_input";

            temp = findTempInZones(folderRoot, folderPrefix, file1, file2, context);
            if (temp > 0)
                return temp;

            // Fallback paths for some devices
            ArrayList<String> paths = new ArrayList<String>();
            paths.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");

            paths.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
            paths.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");
            paths.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");
            paths.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");
            paths.add("/sys/devices/platform/tegra_tmon/temp1_input");
            paths.add("/sys/devices/platform/s5p-tmu/temperature");
            paths.add("/sys/kernel/debug/tegra_thermal/temp_tj");
            paths.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
            paths.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");
            paths.add("/sys/devices/platform/s5p-tmu/curr_temp");


            // temperaturePath still holds the cached path read above, because the zone searches
            // only overwrite it when they succeed, and then they return at once.
            if (TextUtils.isEmpty(ComeApplication.temperaturePath)) {
                // With no cached path, the fixed list is tried. Otherwise the cached file is read
                // again, and the list is tried only if that reading is numeric and comes out at 0
                // or below.
                temp = readTempFromList(paths, context);
            } else {
                String tempStr = readFileText(ComeApplication.temperaturePath);
                if (isNumeric(tempStr.trim())) {
                    temp = Integer.parseInt(tempStr.trim());
                    while (temp > 100) {
                        temp /= 10;
                    }
                    while (temp > 0 && temp <= 20) {
                        temp *= 2;
                    }
                    if (temp <= 0) {
                        temp = readTempFromList(paths, context);
                    }
                }
            }
        }

        // 0 for invalid data
        if (temp < 0 || temp >= 125) {
            temp = 0;
        }
        return temp;
    }
}
