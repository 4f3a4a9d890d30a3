/*
 * Produces a report PDF by posting the report's XML to a server and downloading the file the
 * server creates. createFile fills a URL-encoded form from the built report and from the online
 * options of ReportConfig. It then runs a POST stage whose XML response is scanned by
 * NodeCollector for the PDF address, and a second stage that downloads that address to a file. A
 * cancellation check sits between the two network steps.
 */
package pdfexport;

import app.common.AppException;
import app.common.Builder;
import app.common.XmlNodeVisitor;
import app.pipeline.XmlDocumentStage;
import app.table.BaseTable;
import app.transfer.FileTask;
import app.transfer.StreamTask;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;
import app.util.StringUtils;
import app.util2.ContextUtils;
import app.util2.Logger;
import app.util2.XmlUtil;

import download.FileDownloader;
import download.PageSize;
import download.SpaceEncoding;

import http.form.UrlEncodedForm;

import java.io.File;

import org.w3c.dom.Node;

/**
 * task of creating a table report online on the server and downloading the resulting pdf file
 */
public final class OnlineReportTask <E extends BaseTable & Builder<? extends UrlEncodedForm.DocumentBody>>
    extends    ReportTask <E>
{

    
    public OnlineReportTask ( final E report ){
        super(report);
    }

    @Override
    protected final File createFile ( final Cancellable stateListener, final ReportRequest request,
                                      final ReportConfig config, final E report )
            throws AppException
    {
        final StreamTask.StreamTaskState state = new StreamTask.StreamTaskState(request.context);
        final UrlEncodedForm form  = new UrlEncodedForm(SpaceEncoding.SPACE_AS_P20, StringUtils.UTF8);
        state.setForm(form);

        // The cast assumes the report builds an EntityWriter; any other document body type fails
        // here with ClassCastException.
        final UrlEncodedForm.EntityWriter xml = (UrlEncodedForm.EntityWriter) report.build();

        form.addEntityParam("xml",xml);
        form.addStringParam("reportName","");
        form.addStringParam("useShortcuts","true");
        form.addStringParam("isCompressed","false");

        final ReportConfig.ReportOptions options = config.getOptions();
        state.setUrl(options.getUrl());

        final String name = "Android-"+ ContextUtils.getClientName( request.context.getContext() );
        // With encodeUrl set, the client name is URL-encoded before it is added as a form value;
        // otherwise only null is replaced by an empty string.
        form.addStringParam("name", options.isEncodeUrl()
                ? StringUtils.urlEncode(name)
                : StringUtils.nullToEmpty(name));

        // optional parameter name under which the request's additional data is sent
        final String additionalDataName =  options.getAdditionalDataName();
        // The additional data goes out only when the configuration names a parameter for it; a
        // null value is sent as an empty string.
        if ( additionalDataName != null )
            form.addStringParam(additionalDataName, StringUtils.nullToEmpty(request.additionalData));

        // The form is posted, and the text collected from the XML response passes through
        // requireDefined before it is used as the download address.
        state.setPost(true);
        
        // pdf is created on the server and its url is returned
        final String url = UndefinedObjectException.requireDefined( runDerivedStage(
            stateListener,
            StreamTask.wrap(
                new XmlDocumentStage.XmlNodeStage<Cancellable, NodeCollector>(new NodeCollector()),
                state)).text );

        if ( Logger.enabled )Logger.log(this,"PDF created online: "+url);


        // Stops before the download if the task was cancelled while the server was building the
        // PDF.
        stateListener.checkCancelled();

        // the new computation is started for downloading the pdf file
        final FileDownloader downloader = new FileDownloader(request.context, PageSize.DEFAULT);
        // The downloader uses the request's file settings and has overwrite set before it receives
        // the address returned by the server.
        downloader.setSettings(request.fileSettings).setOverwrite().setUrl(url);

        // The download stage's result is cast to File and returned as this task's output.
        return (File) runDerivedStage(stateListener,new FileTask.IntegerFileTask<>(downloader));
    }


   // --------------------------------------------------------------------------------



    private static final class NodeCollector
        implements XmlNodeVisitor
    {
            /**
             * Holds the text of the last visited node; each visit overwrites it, and empty text is
             * stored as null.
             */
            private String text = null;

            NodeCollector (){}

            @Override
            public final void visit ( final Node node )
            {
                text = StringUtils.nullIfEmpty(XmlUtil.getText(node,null));
            }
    }
}
