package com.lannorio.sdk;

public class OASISPlatformConstant {

    /**
     * Languages of the OASIS pages; the lower-case name is sent as the pages' "lang" parameter.
     */
    public enum Language {
        EN, ZH, ZH_TW, AR, PT, ES, DE, FR, IT, RU, JA, KO, TH, VI, PL, NL, SV, TR, EL
    }
}
