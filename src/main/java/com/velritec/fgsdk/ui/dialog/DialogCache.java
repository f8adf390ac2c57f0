/*
 * Holds at most one BaseLoginDialog per tag in a lazily created static map. BaseLoginDialog keys
 * it by class name, so one Dialog is reused per subclass.
 */
package com.velritec.fgsdk.ui.dialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DialogCache {
    private static Map<String, BaseLoginDialog> dialogs;

    public static void register(String tag, BaseLoginDialog dialog){
        if(dialogs == null){
            dialogs = new HashMap<String, BaseLoginDialog>();
        }

        // A second register for the same tag is ignored, so the first instance stays.
        if(!dialogs.containsKey(tag)){
            dialogs.put(tag, dialog);
        }
    }

    public static BaseLoginDialog get(String tag){
        return dialogs == null ? null : dialogs.get(tag);
    }

    public static void dismissAll(){
        if(dialogs != null){
            Set<Map.Entry<String, BaseLoginDialog>> set = dialogs.entrySet();
            for(Map.Entry<String, BaseLoginDialog> entry : set){
                BaseLoginDialog dialog = entry.getValue();
                dialog.dismiss();
            }
            // Clearing after the dismissals makes the next construction of each class build a new
            // Dialog.
            dialogs.clear();
        }
    }
}
