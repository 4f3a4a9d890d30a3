/*
 * Keeps one process-wide set of user settings, a profile key and a settings version, loaded from
 * userSettings.xml on first access and written back through XmlWriter. getInstance creates and
 * loads the instance lazily. During loading, onElement hands each attribute to readFields, and on
 * saving write2 emits them. setProfile and updateSettingsVersion change a field, mark the store
 * dirty through onChanged, and flush at once. On its first use in a process, hasStoredSettings
 * reports whether a version was stored and records the current app version.
 */
package app.dialog;

import android.content.Context;

import app.prefs.StorageLocation;

import app.protocol.Key;

import app.util.StringUtils;

import app.util2.AbstractXmlReader;
import app.util2.ContextUtils;
import app.util2.FileUtils;
import app.util2.ParcelableStatus;
import app.util2.XmlParserWrapper;
import app.util2.XmlWriter;

import java.io.IOException;

/**
 * Benutzereinstellungen, gespeichert in userSettings.xml.
 */
public final class SettingsStore implements AbstractXmlReader.ElementListener, XmlWriter.XmlContent {
    private static SettingsStore instance;
    private Key profile = null;
    private String settingsVersion = null;

    private SettingsStore() {
    }

    /**
     * Speichert die Einstellungen, wenn diese angepasst wurden.
     */
    private static final void flushIfDirty(Context context) {
        // Does nothing before an instance exists. Both setters obtain the instance first, so for
        // them the flush always runs.
        if (instance != null) {
            getInstance(context).saveIfDirty(context);
        }
    }

    /**
     * Set by onChanged and cleared only after a successful write, so a failed save leaves it set
     * and the next flush writes again.
     */
    private boolean dirty = false;

    private final void saveIfDirty(Context context) {
        if (!dirty)
            return;

        saveToFile(context);
    }

    public static final SettingsStore getInstance(Context applicationContext) {
        // The loading happens outside the lock, so two threads may each load a copy. Only the
        // first to enter the synchronized block publishes its copy, and the other thread returns
        // that published one.
        SettingsStore szp = instance;
        if (szp == null) {
            szp = new SettingsStore();
            szp.loadFromFile(applicationContext);

            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = szp;
                } else {
                    szp = instance;
                }
            }
        }
        return szp;
    }

    static final Key getProfile(Context applicationContext) {
        return getInstance(applicationContext).profile;
    }

    private static final ParcelableStatus settingsFile() {
        return new ParcelableStatus().set(StorageLocation.stInternalSd, "general" + FileUtils.SEPARATOR, "userSettings.xml");
    }

    public static final boolean hasStoredSettings(Context applicationContext) {
        // Only the call that finds no instance performs the check. Once an instance exists, this
        // returns true no matter what was stored. Example: with no file, settingsVersion is null,
        // so the result is false, the current version is saved, and in a later process the result
        // is true.
        if (instance == null) {
            SettingsStore settings = getInstance(applicationContext);
            boolean hadBeenStored = !StringUtils.isEmpty(settings.settingsVersion);

            String currentVersion = ContextUtils.getVersionName(applicationContext);
            if (!StringUtils.equalsNullable(settings.settingsVersion, currentVersion)) {
                updateSettingsVersion(applicationContext, currentVersion);
            }

            return hadBeenStored;
        }
        return true;
    }

    /**
     * Lädt die Einstellungen aus einer XML-Datei.
     */
    private final void loadFromFile(Context context) {
        new XmlParserWrapper.ParserSourceBuilder()
                .setStream(FileUtils.openGzipByLocation(context, settingsFile(), false))
                .parse(this);
    }

    public final boolean readFields(XmlParserWrapper xml, int reason) {
        // Only attribute events are handled. Unknown attributes and other events return false.
        if (!xml.isAttributeAt(reason))
            return false;

        if (xml.attributeNameIs("pguid")) {
            profile = new Key(xml.getAttribute().toString());
        } else if (xml.attributeNameIs("sversion")) {
            settingsVersion = xml.getAttribute().toString();
        } else
            return false;

        return true;
    }

    @Override
    public boolean onElement(AbstractXmlReader reader, int qName) {
        return readFields((XmlParserWrapper) reader, qName);
    }

    @Override
    public final void write2(XmlWriter serializer) throws IOException {
        // The profile is written only when set; the version is written whenever a profile or a
        // version is set.
        if (profile != null) {
            serializer.attribute("pguid", profile.getValue());
        }
        if (profile != null || settingsVersion != null) {
            serializer.attribute("sversion", settingsVersion);
        }
    }

    public final void onChanged(Object changedProperty) {
        dirty = true;
    }

    /**
     * Speichert die Einstellungen in einer XML-Datei
     */
    private final void saveToFile(Context context) {
        if (new XmlWriter()
                .writeDocument(context, settingsFile(), false, true, this)) {

            dirty = false;
        }
    }

    private static final void updateSettingsVersion(Context applicationContext, String version) {
        SettingsStore settings = getInstance(applicationContext);
        settings.settingsVersion = version;
        settings.onChanged(applicationContext);
        SettingsStore.flushIfDirty(applicationContext);
    }

    static final void setProfile(Context applicationContext, Key profile) {
        SettingsStore settings = getInstance(applicationContext);
        settings.profile = profile;
        settings.onChanged(applicationContext);
        SettingsStore.flushIfDirty(applicationContext);
    }
}
