/*
 * Reads a whole delimited text stream into memory while constructing and then serves rows and
 * fields by index. The constructor skips a set number of leading lines, splits each remaining line
 * at the separator, handles quoted fields that may hold separators, doubled quotes or line breaks,
 * and closes the input before returning. Rows and fields asked for out of range yield empty
 * results instead of exceptions.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * CSV-Reader
 */
public final class CsvReader {
    public static final class CsvRow {
        private final String[] fields;

        private CsvRow(String[] tokens) {
            fields = tokens;
        }

        public final String getField(int pos) {
            // Out-of-range positions, and rows without fields, give the empty string.
            return (pos >= 0 && pos < fieldCount()) ? fields[pos] : "";
        }

        public final double getDouble(int pos) {
            return StringUtils.parseDouble(getField(pos));
        }

        public final int getInt(int pos) {
            return StringUtils.parseIntOrZero(getField(pos));
        }

        public final int fieldCount() {
            return fields != null ? fields.length : 0;
        }
    }

    private final int skipLines;
    private boolean hasMore = true;
    private final BufferedReader reader;
    private boolean headerSkipped = false;
    private final char separator;
    private final char quote;
    /**
     * Null when no stream was given; size then reports 0 and getRow gives empty rows.
     */
    private final List<CsvRow> rows;

    public CsvReader(Context context, int resId, char separator, char quote, int skipLines) {
        this(FileUtils.openRawResource(context, resId), separator, quote, skipLines);
    }

    /**
     * Uses tab as separator and the double quote as quote character.
     */
    public CsvReader(Context context, int resId, int skipLines) {
        this(context, resId, '\t', '"', skipLines);
    }

    public CsvReader(InputStream stream, char separator) {
        this(stream, separator, '"', 0);
    }

    public CsvReader(InputStream stream, char separator, char quote, int skipLines) {
        this.separator = separator;
        this.quote = quote;
        this.skipLines = skipLines;
        // All rows are read here, so the input is consumed and closed before the constructor
        // returns.
        reader = (stream != null) ? new BufferedReader(new InputStreamReader(stream)) : null;
        rows = (reader != null) ? readAll() : null;
        closeReader();
        StreamUtils.closeQuietly(stream);
    }

    private void closeReader() {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips skipLines lines on the first call only; at end of input it clears hasMore and returns
     * null.
     */
    private String readNextLine() throws IOException {
        String line;

        if (!headerSkipped) {
            for (int i = 0; i < skipLines; ++i) {
                reader.readLine();
            }
            headerSkipped = true;
        }

        line = reader.readLine();
        if (line == null) {
            hasMore = false;
        }

        return hasMore ? line : null;
    }

    /**
     * Splits one record, pulling in following lines while a quoted field is still open; example
     * with separator ',': a,"b,c",d gives a, then b,c, then d, because the comma inside quotes is
     * kept and both quotes sit beside separators.
     */
    private CsvRow parseRow(String firstLine) throws IOException {
        String line;
        if (firstLine == null) {
            return null;
        }

        final List<String> tokensOnThisLine = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        boolean appendLine;
        line = firstLine;
        boolean appending = false;

        do {
            if (appending) {
                // The line break inside a quoted field stays in the value; if input ends here, the
                // field ends with that break.
                buffer.append("\n");
                line = readNextLine();
                if (line == null) {
                    break;
                }
            }
            for (int i = 0; i < line.length(); ++i) {
                char c = line.charAt(i);
                if (c == quote) {
                    // Inside quotes a doubled quote becomes one literal quote: "x""y" yields x"y.
                    if (appending && line.length() > i + 1 && line.charAt(i + 1) == quote) {
                        buffer.append(line.charAt(i + 1));
                        ++i;
                        continue;
                    } else {
                        appending = !appending;
                        // a quote inside a field is kept, one next to a separator or line end is dropped
                        if (i == 0 || line.charAt(i - 1) == separator || line.length() <= i + 1 || line.charAt(i + 1) == separator) {
                            continue;
                        }
                    }
                } else if (c == separator && !appending) {
                    tokensOnThisLine.add(buffer.toString());
                    buffer = new StringBuffer();
                    continue;
                }

                buffer.append(c);
            }

            appendLine = appending;
        } while (appendLine && line != null);

        // The last field has no trailing separator, so it is added here; an empty line gives a row
        // with one empty field.
        tokensOnThisLine.add(buffer.toString());

        return new CsvRow(tokensOnThisLine.toArray(new String[0]));
    }

    /**
     * A read error ends reading; rows read before it are kept.
     */
    private CsvRow readRow() {
        try {
            final String line = readNextLine();
            return hasMore ? parseRow(line) : null;
        } catch (IOException e) {
            e.printStackTrace();
            hasMore = false;
        }

        return null;
    }

    private List<CsvRow> readAll() {
        final List<CsvRow> result = new ArrayList<>();
        CsvRow row;

        while (hasMore) {
            row = readRow();
            if (row != null) {
                result.add(row);
            }
        }

        return result;
    }

    public final CsvRow getRow(int pos) {
        // Out of range gives a row with no fields rather than null.
        return (pos >= 0 && pos < size()) ? rows.get(pos) : new CsvRow(null);
    }

    public final int size() {
        return rows != null ? rows.size() : 0;
    }
}
