package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Lets the user choose the interface language among those the shipped strings bundles cover; the choice is
 * kept in the user settings and used from the next start.
 */
public class ChangeLocaleAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ChangeLocale";

    public ChangeLocaleAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    /** @return the languages of the shipped bundles, English (the base bundle) first */
    private static List<Locale> getAvailableLocales() {
        List<Locale> locales = new ArrayList<Locale>();
        locales.add(Locale.ENGLISH);
        String base = "/" + ResourceManagement.BUNDLE_PACKAGE.replace('.', '/') + "PXConnect_";
        for (Locale locale : Locale.getAvailableLocales()) {
            if (!locale.toString().isEmpty() && !locale.equals(Locale.ENGLISH)
                && ChangeLocaleAction.class.getResource(base + locale + ".properties") != null) {
                locales.add(locale);
            }
        }
        return locales;
    }

    public void action(ActionEvent e) {
        List<Locale> locales = getAvailableLocales();
        String[] names = new String[locales.size()];
        for (int i = 0; i < names.length; i++) {
            // each language in its own words, capitalised as a list of languages shows them
            String name = locales.get(i).getDisplayName(locales.get(i));
            names[i] = name.substring(0, 1).toUpperCase(locales.get(i)) + name.substring(1);
        }
        Locale current = ResourceManagement.getLocale();
        int index = Math.max(locales.indexOf(current), locales.indexOf(new Locale(current.getLanguage())));
        Object choice = JOptionPane.showInputDialog(mParentFrame,
            ResourceManagement.getRes().getString("ChangeLocale.Prompt"), getValue(NAME).toString(),
            JOptionPane.QUESTION_MESSAGE, null, names, names[Math.max(index, 0)]);
        if (choice != null) {
            Locale chosen = locales.get(Arrays.asList(names).indexOf(choice));
            UserPropertyManagement.setUserProperty(ResourceManagement.LOCALE_PROPERTY, chosen.toLanguageTag());
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayInfo(
                ResourceManagement.getRes().getString("ChangeLocale.NextStart"));
        }
    }
}
