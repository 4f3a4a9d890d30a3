/*
 * Abstract base that builds its XmlDocumentStore with three null arguments.
 */
package heating;

import app.util2.XmlDocumentStore;

public abstract class RadiatorBase extends XmlDocumentStore{

    protected RadiatorBase(){
        super(null, null, null);
    }
}
