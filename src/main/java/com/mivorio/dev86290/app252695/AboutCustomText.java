package com.mivorio.dev86290.app252695;

/**
 * The About dialog's custom text. This app sets none, so the dialog keeps custom_text hidden.
 */
final class AboutCustomText
{

    private AboutCustomText()
    {
    }

    static String load()
    {
        return null;
    }
}
