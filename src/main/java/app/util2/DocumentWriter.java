package app.util2;

import android.content.Context;

import app.common.WriterConsumer;
import app.util.StringUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes out documents to an {@link Writer} object.
 * <p>
 * This class encapsulates the basic structure of writing out e.g. HTML, XML, JSON or CSV data.
 * <p>
 * The idea of using a {@link DocumentWriter} is initially instantiating the object, pass-
 * ing the writer to be used to {@link #open(Writer)}, writing all document items and finally invoking
 * {@link #close()}.
 * <p>
 * Alternatively, the {@link #write(Writer, Object)}
 * method can be used to create a document in a single step.
 *
 * @param <Type> type to be returned by {@link #open(Writer)}, should be same as class to be implemented 
 */
abstract class DocumentWriter<Type extends DocumentWriter<Type, DocumentWriterInterface>, DocumentWriterInterface>
        implements WriterConsumer<Writer, DocumentWriterInterface> {
    /** Writer to be used */
    protected BufferedWriter buffer = null;

    /**
     * Reuses an existing BufferedWriter. Otherwise it wraps the writer with a 1024 character
     * buffer, which close() will close together with the writer.
     */
    public final Type open(Writer writer) throws IOException {
        // create buffered writer
        buffer = (writer instanceof BufferedWriter) ? (BufferedWriter) writer
                : new BufferedWriter(writer, 1024);

        // kick of writing
        return startDocument(buffer);
    }

    protected abstract Type startDocument(BufferedWriter writer) throws IOException;

    protected abstract void writeContent(DocumentWriterInterface content) throws IOException;

    protected abstract void writeFooter() throws IOException;

    /**
     * Passes this instance to FileUtils.writeData as the consumer that produces the document.
     */
    public final boolean writeDocument(Context context,
            ParcelableStatus status, boolean showContentUri, StringUtils.TextEncoding encoding,
            boolean overwrite,
            DocumentWriterInterface content) {
        return FileUtils.writeData(content, context, status,
                showContentUri, false, encoding, overwrite, this);
    }

    /**
     * Same as the full overload, with the encoding fixed to ctUtf8.
     */
    public boolean writeDocument(Context context,
            ParcelableStatus status, boolean showContentUri, boolean overwrite,
            DocumentWriterInterface content) {
        return writeDocument(context, status, showContentUri, StringUtils.TextEncoding.ctUtf8, overwrite, content);
    }

    /**
     * The footer is written before flushing. After close the buffer is null, so a second call does
     * nothing.
     */
    public final void close() throws IOException {
        if (buffer != null) {
            // add footer
            writeFooter();

            // flush and free resources
            buffer.flush();
            buffer.close();
            buffer = null;
        }
    }

    /**
     * If writeContent throws, close is never reached and neither the footer nor the flush happens.
     */
    public final void write(Writer writer, DocumentWriterInterface content) throws IOException {
        // write header, content and footer
        open(writer);
        writeContent(content);
        close();
    }

    /**
     * Write command and all dependent commands to writer
     * 
     * @param writer we write to
     * @param content maybe {@code null}
     * @throws IOException
     */
    @Override
    public final void consume(Writer writer, DocumentWriterInterface content) throws IOException {
        write(writer, content);
    }

    /**
     * Always passes 2 as the third argument to LevelWriter.
     */
    protected abstract static class WriterBuffer extends LevelWriter {

        WriterBuffer(Object source, Writer writer) {
            super(source, writer, 2);
        }

        protected final void setBuffer(Writer buffer) {
            this.writer = buffer;
        }

        /**
         * Null buffers are ignored by both helpers.
         */
        protected static final void clearWriter(final WriterBuffer buffer) {
            // clear writer content
            if (buffer != null) {
                buffer.setBuffer(null);
            }
        }

        protected static final void setWriter(final WriterBuffer buffer, final Writer writer) {
            // init writer content
            if (buffer != null) {
                buffer.setBuffer(writer);
            }
        }

    }

}
