package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A group holds at most one AuthorityRight per AuthorityRightType. Each contained right carries
 * this group's OID as its containerOID.
 */
public class AuthorityGroup extends PersistentObject {

    private Collection authorityRights;
    private AuthorityUnits authorityUnits;
    private String authorityUnitsOID;
    private String groupId; //Group ID, unique key in one AthorityUnits.
    private String groupName; //For display.
    private java.sql.Timestamp validFrom;
    private java.sql.Timestamp validTo;

    //~~ Methods..............................................................................................
    /**
     * Adds an AuthorityRight to this AuthorityGroup and sets its containerOID
     * to the OID of this AuthorityGroup.
     *     
     * @param pRight AuthorityRight
     * @return : boolean; true if the collection changed, false when pRight is null.
     * @throws IllegalArgumentException : if a right of the same AuthorityRightType already exists.
     */
    public boolean addAuthorityRight( AuthorityRight pRight ) throws IllegalArgumentException {
        // A null right is ignored rather than rejected.
        if ( pRight == null ) {
            return false;
        }

        //---------------
        // Check if this kind of right already exists.
        //---------------
        if ( this.findAuthorityRightByType( pRight.getTargetType() ) != null ) {
            // Adding a second right of an existing type throws. putAuthorityRight replaces the
            // existing one instead.
            throw new IllegalArgumentException( "AuthorityRightType:" + pRight.getTargetType()
                    + " has already existed in this Group, please use putAuthorityRight(AuthorityRight) instead." );

        }

        // Copies this group's OID at add time; a later change to the group's OID is not pushed to
        // rights already added.
        pRight.setContainerOID( this.getOID() );

        return this.getAuthorityRights().add( pRight );
    }

    /**
     * Finds the AuthorityRight of the given type in this AuthorityGroup.
     *     
     * @param pType AuthorityRightType
     * @return AuthorityRight, or null if none is found
     */
    public AuthorityRight findAuthorityRightByType( AuthorityRightType pType ) {
        // A null type finds nothing, so addAuthorityRight lets a right with a null type through,
        // while putAuthorityRight rejects it.
        if ( pType == null ) {
            return null;
        }

        Iterator it = this.getAuthorityRights().iterator();
        AuthorityRight pRight;

        while ( it.hasNext() ) {
            pRight = (AuthorityRight) it.next();
            if ( pType.equals( pRight.getTargetType() ) ) {
                return pRight;
            }
        }

        return null;
    }

    /**
     * Finds the AuthorityRight with the given OID in this AuthorityGroup.
     *     
     * @param pOID String
     * @return AuthorityRight, or null if none is found
     */
    public AuthorityRight findAuthorityRightByOID( String pOID ) {
        if ( pOID == null ) {
            return null;
        }

        Iterator it = this.getAuthorityRights().iterator();
        AuthorityRight pRight;

        while ( it.hasNext() ) {
            pRight = (AuthorityRight) it.next();
            if ( pOID.equals( pRight.getOID() ) ) {
                return pRight;
            }
        }

        return null;
    }

    /**
     * get AuthorityRights; the collection is created on first access.
     *     
     * @return : Collection of AuthorityRight
     */
    public Collection getAuthorityRights() {
        if ( this.authorityRights == null ) {
            // DTO instances get a plain HashSet. Persistent ones get ManageableSet, loaded by name
            // so this class has no compile-time dependency on that package.
            if ( super.isDto() ) {
                this.authorityRights = new HashSet();
            } else {
                try {
                    this.authorityRights = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet" ).newInstance();
                } catch ( Exception e ) {
                    // Any reflection failure surfaces as an unchecked RuntimeException on first
                    // access.
                    throw new RuntimeException( "Fail to initialize collection-attribute.", e );
                }
            }
        }

        return authorityRights;
    }

    /**
     * get AuthorityUnits;
     *     
     * @return : AuthorityUnits;.
     */
    public AuthorityUnits getAuthorityUnits() {
        return authorityUnits;
    }

    /**
     * get the OID of AuthorityUnits.
     *     
     * @return : String; AuthorityUnitsOID.
     */
    public String getAuthorityUnitsOID() {
        return authorityUnitsOID;
    }

    /**
     * get GroupId(unique key);.
     *     
     * @return : String; GroupId(unique key).
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * get Group name for display.
     *     
     * @return : String; Group name.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * get the start time of the Group's validity.
     *     
     * @return : java.sql.Timestamp; valid-from time.
     */
    public java.sql.Timestamp getValidFrom() {
        return this.validFrom;
    }

    /**
     * get the end time of the Group's validity.
     *     
     * @return : java.sql.Timestamp; valid-to time.
     */
    public java.sql.Timestamp getValidTo() {
        return this.validTo;
    }

    /**
     * Puts an AuthorityRight into this AuthorityGroup; an existing right of the
     * same AuthorityRightType is replaced.
     *     
     * @param pRight AuthorityRight
     * @return boolean true when an existing right was replaced; otherwise whether the collection changed.
     * @throws IllegalArgumentException if the AuthorityRightType of pRight is null.
     */
    public boolean putAuthorityRight( AuthorityRight pRight ) throws IllegalArgumentException {
        if ( pRight == null ) {
            return false;
        } else if ( pRight.getTargetType() == null ) {
            throw new IllegalArgumentException( "AuthorityRightType in AuthorityRight:" + pRight
                    + " can not be null!" );
        }

        //---------------
        // Check if the right exists.
        //---------------
        AuthorityRight tExist = this.findAuthorityRightByType( pRight.getTargetType() );

        // Order matters: the old right must be removed first, which also clears its containerOID,
        // so the duplicate check in addAuthorityRight passes for the new one.
        if ( tExist != null ) {
            this.removeAuthorityRight( tExist );
            this.addAuthorityRight( pRight );

            return true;
        }
        // No existing right of this type, so this is a plain add without the duplicate check.
        pRight.setContainerOID( this.getOID() );

        return getAuthorityRights().add( pRight );
    }

    /**
     * Removes an AuthorityRight from this AuthorityGroup and clears its containerOID.
     *     
     * @param pRight AuthorityRight
     * @return boolean true if the right was removed.
     */
    public boolean removeAuthorityRight( AuthorityRight pRight ) {
        // A right not in this group keeps its containerOID untouched.
        if ( this.getAuthorityRights().contains( pRight ) ) {
            boolean isChanged = this.getAuthorityRights().remove( pRight );
            pRight.setContainerOID( null );

            return isChanged;
        }

        return false;
    }

    /**
     * set AuthorityRights;.
     *     
     * @param pAuthorityRights Collection of AuthorityRight
     */
    public void setAuthorityRights( Collection pAuthorityRights ) {
        // Replaces the collection as given without touching the containerOIDs. Passing null makes
        // the next get create a fresh empty collection.
        this.authorityRights = pAuthorityRights;
    }

    /**
     * set AuthorityUnits;.
     *     
     * @param pAuthorityUnits AuthorityUnits
     */
    public void setAuthorityUnits( AuthorityUnits pAuthorityUnits ) {
        this.authorityUnits = pAuthorityUnits;

        //---------------
        // Keep the OID in step.
        //---------------
        if ( pAuthorityUnits != null ) {
            // setAuthorityUnitsOID alone does not update the authorityUnits reference, so the two
            // can diverge if only that setter is used.
            this.authorityUnitsOID = pAuthorityUnits.getOID();
        } else {
            this.authorityUnitsOID = null;
        }
    }

    /**
     * set the OID of AuthorityUnits;.
     *     
     * @param pAuthorityUnitsOID String AuthorityUnitsOID
     */
    public void setAuthorityUnitsOID( String pAuthorityUnitsOID ) {
        this.authorityUnitsOID = pAuthorityUnitsOID;
    }

    /**
     * set GroupId(unique key);.
     *     
     * @param pId String GroupId(unique key)
     */
    public void setGroupId( String pId ) {
        this.groupId = pId;
    }

    /**
     * set Group name;.
     *     
     * @param pGroupName String Group name
     */
    public void setGroupName( String pGroupName ) {
        this.groupName = pGroupName;
    }

    /**
     * set the start time of the Group's validity;.
     *     
     * @param pValidFrom valid-from time
     */
    public void setValidFrom( java.sql.Timestamp pValidFrom ) {
        this.validFrom = pValidFrom;
    }

    /**
     * set the end time of the Group's validity;.
     *     
     * @param pValidTo valid-to time
     */
    public void setValidTo( java.sql.Timestamp pValidTo ) {
        this.validTo = pValidTo;
    }
}
