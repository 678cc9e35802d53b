/*
 * Reads the user's custom folder list, which is stored as a JSON array string under
 * "jsonCustomfolders", and turns each object into a JunkOptions. The preferences come from the
 * application when the context is an Activity, or from a named preferences file when it is a
 * Service. Each JSON key maps to a JunkOptions field with a different name. An optional
 * "typeslist" array becomes the children list, with empty strings dropped. A parse error stops
 * reading and returns the folders built so far.
 */
package co.ralrelio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilatra.whita.cleand.inside.junk.bean.JunkOptions;
import com.prilatra.whita.cleand.main.ComeApplication;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CustomFolderLoader {
    public static ArrayList loadCustomFolders(Context context) {
        ArrayList folders = new ArrayList();
        SharedPreferences sp = null;
        if(context instanceof Activity) {
            sp = ((ComeApplication) ((Activity)context).getApplication()).getPreferences();
        }else if(context instanceof Service){
            sp = context.getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
        }
        // A context that is neither an Activity nor a Service leaves sp null, so this call throws
        // NullPointerException. Callers must pass one of those two.
        String customfolders = sp.getString("jsonCustomfolders", "[]");
        // Both the default "[]" and a saved empty array skip parsing and return an empty list.
        if(!customfolders.equals("[]")){
            try {
                JSONArray array= new JSONArray(customfolders);
                for(int i=0;i<array.length();i++) {
                    JunkOptions junkBean = new JunkOptions();
                    // The opt* reads give "" for a missing string and false for a missing boolean,
                    // so absent keys do not throw.
                    junkBean.description = array.getJSONObject(i).optString("desc");
                    junkBean.title = array.getJSONObject(i).optString("path");
                    junkBean.selected = array.getJSONObject(i).optBoolean("isDir");
                    junkBean.removable = array.getJSONObject(i).optBoolean("isAllFiletypes");
                    junkBean.recommended = array.getJSONObject(i).optBoolean("isCustomtypes");
                    junkBean.active = array.getJSONObject(i).optBoolean("isFilesonly");
                    junkBean.locked = array.getJSONObject(i).optBoolean("isFilesAndSubs");
                    junkBean.ignored = array.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    if(array.getJSONObject(i).opt("typeslist")!=null) {
                        // A typeslist that is not an array throws ClassCastException here. The
                        // catch below then ends the loop and keeps only the earlier folders.
                        JSONArray childrenArray = (JSONArray) array.getJSONObject(i).get("typeslist");
                        ArrayList children = new ArrayList();
                        for (int j = 0; j < childrenArray.length(); j++) {
                            if (!TextUtils.isEmpty(childrenArray.optString(j))) {
                                children.add(childrenArray.optString(j));
                            }
                        }
                        junkBean.children = children;
                    }
                    folders.add(junkBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return folders;
    }
}
