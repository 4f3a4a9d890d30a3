/*
 * Entry stage of report creation: it loads the ReportConfig for the requested mode and lets it
 * pick a table engine. It then renders the model into that engine and runs the engine's document
 * task with the request and config. Cancellation is checked after configuration and again after
 * rendering.
 */
package pdfexport;

import app.common.AppException;
import app.model.report.Renderer;
import app.pipeline.AttributesStage;
import app.table.BaseTable;
import app.util.Cancellable;
import app.util2.Pair2;
import app.util2.Triple;

import java.io.File;

/**
 * stage that chooses the report engine, renders the report and runs the stage that creates the file
 */
public final class ReportTaskFactory
        extends AttributesStage <Cancellable, File, Triple <ReportRequest, Integer, Renderer>>
{

    public ReportTaskFactory ( final Triple <ReportRequest, Integer, Renderer> args ){
        super(args);
    }

    @Override
    protected final File computeWith ( final Cancellable aboutListener,
                                       final Triple <ReportRequest, Integer, Renderer> inputs )
            throws AppException
    {
        // Mode 0 selects ReportConfig.defaultMode; any other value is used as the resource to
        // parse.
        final ReportConfig config = ReportConfig.create(inputs.first.context,
               inputs.second.intValue() == 0 ? ReportConfig.defaultMode : inputs.second.intValue());

        aboutListener.checkCancelled();
        final BaseTable report = config.chooseEngine(inputs.first);
        inputs.third.render(aboutListener, inputs.first.context, report);

        aboutListener.checkCancelled();
        // createDocument supplies the stage that writes the file, and that stage's result becomes
        // this stage's File.
        return runStage(aboutListener,report.createDocument(), new Pair2<>(inputs.first,config));
    }
}
