/*
 * Base stage that turns a request and config pair into a report file using one table engine.
 * transform takes the engine out of the field, measures its table and then delegates to the
 * subclass's createFile. release2 drops the engine if it was never used.
 */
package pdfexport;

import app.common.AppException;
import app.pipeline.Stage;
import app.table.BaseTable;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;
import app.util2.Logger;
import app.util2.Pair2;

import java.io.File;

/**
 * task of creating a table report
 */
abstract class ReportTask <E extends BaseTable>
    extends    Stage <Cancellable,Pair2<ReportRequest,ReportConfig>,File>
{
    private E report;

    ReportTask ( final E report ){
       this.report = report;
    }

    @Override
    protected  void release2 (){
        report = null;
        super.release2();
    }

    protected abstract File createFile ( Cancellable stateListener, ReportRequest request, ReportConfig config,
                                         E report )
            throws AppException
    ;

    @Override
    protected final File transform ( final Cancellable about, final Pair2<ReportRequest,ReportConfig> arg )
            throws AppException
    {
        if (Logger.enabled )Logger.log(this,"Create report");
        final E report = this.report;
        // Clearing the field first makes each task single-use: a second transform finds null and
        // fails the defined check.
        this.report = null;
        UndefinedObjectException.checkDefined(report);


        // The table is measured before any file is created, so subclasses receive a measured
        // report.
        report.measureTable(about);
        return createFile(about,arg.first,arg.second,report);
    }

}
