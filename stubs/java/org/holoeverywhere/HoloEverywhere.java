// Stand-in for HoloEverywhere (org.holoeverywhere.HoloEverywhere): the library's global settings.
// Here the platform's own widgets and preferences do the work, so the setting is only kept.
package org.holoeverywhere;

public final class HoloEverywhere {

    /** How preferences are stored. */
    public enum PreferenceImpl {
        JSON, XML
    }

    public static PreferenceImpl PREFERENCE_IMPL = PreferenceImpl.XML;

    private HoloEverywhere() {
    }
}
