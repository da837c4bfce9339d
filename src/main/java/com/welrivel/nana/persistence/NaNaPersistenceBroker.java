package com.welrivel.nana.persistence;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.ojb.broker.PBKey;
import org.apache.ojb.broker.accesslayer.ReferencePrefetcher;
import org.apache.ojb.broker.accesslayer.RelationshipPrefetcher;
import org.apache.ojb.broker.accesslayer.RelationshipPrefetcherFactory;
import org.apache.ojb.broker.core.PersistenceBrokerFactoryIF;
import org.apache.ojb.broker.core.PersistenceBrokerImpl;
import org.apache.ojb.broker.metadata.CollectionDescriptor;
import org.apache.ojb.broker.metadata.ObjectReferenceDescriptor;

/**
 * OJB broker (OJB.properties PersistenceBrokerClass) whose batched reference loading matches a
 * loaded object to its owners by primary key. OJB matches by Identity, whose top-level class differs
 * when the object's class is an extent of several descriptors (User of IAssignee and IRequester,
 * ProcessPackage of IProcessPackage and MajorElement): such references were left null.
 */
public class NaNaPersistenceBroker extends PersistenceBrokerImpl {

    private final RelationshipPrefetcherFactory prefetchers;

    public NaNaPersistenceBroker(PBKey pKey, PersistenceBrokerFactoryIF pFactory) {
        super(pKey, pFactory);
        final PersistenceBrokerImpl tBroker = this;
        prefetchers = new RelationshipPrefetcherFactory(this) {
            public RelationshipPrefetcher createRelationshipPrefetcher(ObjectReferenceDescriptor pRef) {
                if (pRef instanceof CollectionDescriptor) {
                    return super.createRelationshipPrefetcher(pRef);
                }
                return new ReferencePrefetcher(tBroker, pRef) {
                    protected void associateBatched(Collection pOwners, Collection pChildren) {
                        Map tByKey = new HashMap();
                        for (Iterator it = pChildren.iterator(); it.hasNext();) {
                            Object tChild = it.next();
                            tByKey.put(Arrays.asList(serviceIdentity().buildIdentity(tChild).getPrimaryKeyValues()), tChild);
                        }
                        for (Iterator it = pOwners.iterator(); it.hasNext();) {
                            Object tOwner = it.next();
                            Object[] tFk = getObjectReferenceDescriptor().getForeignKeyValues(tOwner, getOwnerClassDescriptor());
                            getObjectReferenceDescriptor().getPersistentField().set(tOwner, tByKey.get(Arrays.asList(tFk)));
                        }
                    }
                };
            }
        };
    }

    public RelationshipPrefetcherFactory getRelationshipPrefetcherFactory() {
        return prefetchers;
    }
}
