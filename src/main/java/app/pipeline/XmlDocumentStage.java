package app.pipeline;

import static app.task2.Interruptible.Checks.throwIfInterrupted;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import app.common.AppException;
import app.common.Factory;
import app.common.XmlNodeVisitor;
import download.PageSize;
import app.progress.IntArrayProvider;
import app.task.TaskAction.TaskCallback;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;
import app.util2.XmlUtil;

/**
 * A pipeline stage that parses an {@link java.io.InputStream} into an XML {@link Document}
 * and delegates structured processing downstream.
 *
 * <p>The stream is fully parsed during execution.</p>
 *
 * @param <CallerType> caller type
 * @param <Output> result type
 *
 * @see TransformOutputStage.CloseableOutputStage
 */
public abstract class XmlDocumentStage<CallerType extends Interruptible, Output>
    extends TransformOutputStage.CloseableOutputStage<CallerType, InputStream, Output>
	implements IntArrayProvider {
	public static final class XmlNodeStage<CallerType extends Interruptible, Output extends XmlNodeVisitor>
	 extends XmlDocumentStage<CallerType,Output>{
	    @Override
		protected final void consumeDocument(
		    final CallerType checker,final Document document,final Output nodeVisitor
		){
			// A document without a root node is rejected before visiting.
			final Node node=XmlUtil.getRootNode(document);
			UndefinedObjectException.checkDefined(node);
			try{
				nodeVisitor.visit(node);
			}catch(final Exception e){
			    // Any visitor failure is wrapped in AppException. sneakyThrow lets it leave a
			    // method that declares no checked exceptions.
			    throw Interruptible.Checks.sneakyThrow(new AppException(e).markRemovable());
			}
		}
		public XmlNodeStage(final Output rootVistor){
		    // The visitor becomes a constant factory, so the delegate returns this same visitor.
		    super(rootVistor);
		}
	}

	/**
	 * Creates a stage with a loader factory for document processing.
	 *
	 * @param loader loader used to create result
	 */
	protected XmlDocumentStage(
	    final Factory<? extends Output,? super Object> loader
	){
		// The delegate is a ConstantStage, which ignores the stream passed to it, so only
		// combineWith reads the input.
		this(new LoaderStage.LoaderValueStage.ConstantStage<>(loader));
	}

	/**
	 * Creates a stage with a delegate for document processing.
	 *
	 * @param delegate downstream task
	 */
	protected XmlDocumentStage(
		final TaskCallback<? super CallerType,? super InputStream,
		? extends Output> delegate
	){
		super(delegate);
	}

	/**
	 * Creates a stage with a create-only object.
	 *
	 * @param delegate create-only object
	 */
	protected XmlDocumentStage(final Output delegate){
		this(new Factory.ConstantFactory<>(delegate));
	}

	@Override
	public final int[] getValues(){
		// Returns the shared PageSize.SIZES array itself, not a copy.
		return PageSize.SIZES;
	}

	/**
	 * Processes the parsed document.
	 *
	 * @param checker interruption checker
	 * @param document parsed document
	 * @param delegateResult output from delegate
	 */
	protected abstract void consumeDocument(final CallerType checker,
	    final Document document,
	    final Output delegateResult);

	/**
	 * Parses the input stream into an XML document and delegates processing.
	 *
	 * <p>The document is fully parsed and consumed during execution.</p>
	 *
	 * @param checker interruption checker
	 * @param input input stream
	 * @param delegateResult output from delegate
	 * @return final output
	 */
	@Override
	protected Output combineWith(
		final CallerType checker,final InputStream input,
		final Output delegateResult
	){
		// The whole stream is parsed before interruption is checked. combine closes the stream
		// once this method returns.
		final Document document=XmlUtil.parse2(input);
		throwIfInterrupted(checker);
		UndefinedObjectException.checkDefined(document);
		consumeDocument(checker,document,delegateResult);
		// The delegate result is returned unchanged. The document only feeds consumeDocument.
		return delegateResult;
	}
}
