/*
 * Represents a workflow user. It holds lazily created collections of linked domain objects:
 * absence records, roles, functions, titles, groups, employee records, relationships, substitute
 * definitions, calendar rules and records, and category access rights. Each collection getter
 * builds a plain HashSet or ArrayList when the inherited isDto() is true, and otherwise a
 * collection class loaded by name, so callers always go through the getter rather than the field.
 * Add and remove methods reject null, log duplicates or missing members at debug level instead of
 * failing, and some also set a back reference on the member. On top of these collections sit
 * date-based presence, leave and substitution checks, default-substitute selection by lowest
 * order, calendar exception lookups, and working-time calculations delegated to the referenced
 * WorkCalendar.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.module.CuzProgramDefinition;
import com.welrivel.nana.domain.util.Crypto;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.IRequester;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * User Class.
 * 
 */
public class User extends SimpleUser implements IAssignee, IRequester {

	/**
	 * Logger for this class.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog( User.class );
	
	/**
	 * The OID of the system administrator.
	 */
	public static final String SYSTEM_ADMINISTRATOR_OID = "00000000000000000000000Users0001";

	/**
	 * Absence records, created on first access by getAbsenceRecords. isPresence walks this
	 * collection in its iteration order and stops early on some records, so a list type is used
	 * here rather than a set.
	 */
	private Collection absenceRecords;

	/**
	 * Lazy getter. The first call decides the collection type from isDto() and stores it, so later
	 * calls return the same instance until setAbsenceRecords replaces it.
	 */
	public Collection getAbsenceRecords(){
		if ( this.absenceRecords == null ) {
			// DTO instances get a plain in-memory ArrayList. Other instances get the reflectively
			// loaded list type below.
			if (super.isDto()) {
					this.absenceRecords = new java.util.ArrayList();
				}
				else {
					try {
						// The collection class is instantiated by name through its no-argument
						// constructor. Any failure to load, instantiate or cast it is rethrown
						// unchecked, so a broken class path surfaces on the first getter call.
						this.absenceRecords = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.absenceRecords;
	}

	public void setAbsenceRecords(Collection pNewValue){
		this.absenceRecords = pNewValue;
	}

	public void addAbsenceRecord( AbsenceRecord pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pAbsenceRecord' cannot be null.");
		}		
		// Duplicate detection relies on the record's equals via contains. A duplicate is only
		// logged, and its owner OID is left unchanged.
		if (getAbsenceRecords().contains(pMember)){
			// Handle duplicate operations
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pAbsenceRecord' is duplicate. The key value of 'pAbsenceRecord' is "+tKeyValue);
		}
		else{
			getAbsenceRecords().add( pMember );
			// Only newly added records are stamped with this user's OID as owner. The stamp is
			// applied after the add, so the record is already in the collection when its owner
			// changes.
			pMember.setOwnerOID( this.getOID() );
		}
	}

	public void addPkgCategoryAccessRights( PackageCategoryAccessRight pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}		
		// Access rights carry no back reference, so adding one only changes this user's
		// collection. A duplicate is logged and ignored.
		if (getPkgCategoryAccessRights().contains(pMember)){
			// Handle duplicate operations
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "+tKeyValue);
		}
		else{
			getPkgCategoryAccessRights().add( pMember );
		}
	}
	
	public void addFormCategoryAccessRights( FormCategoryAccessRight pFormCategoryAccessRight ){
		if (pFormCategoryAccessRight == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}		
		// Works like the package-category version: duplicates are ignored after a debug log and
		// the right itself is not modified.
		if (getFormCategoryAccessRights().contains(pFormCategoryAccessRight)){
			// Handle duplicate operations
			String tKeyValue = pFormCategoryAccessRight.getOID();
			log.debug("The argument 'pFormCategoryAccessRight' is duplicate. The key value of 'pFormCategoryAccessRight' is "+tKeyValue);
		}
		else{
			getFormCategoryAccessRights().add( pFormCategoryAccessRight );
		}
	}
	
	public void removeAbsenceRecord( AbsenceRecord pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// The boolean returned by remove serves as the existence check, so a missing record costs
		// one lookup and only produces a debug log. The record's owner OID is left as it was.
		boolean tResult = getAbsenceRecords().remove(pMember);
		if (! tResult){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pAbsenceRecord' does not exist. The key of the 'pAbsenceRecord' is "+tKeyValue);
		}
	}
		
	/**
	 * Roles this user acts in, stored as a set. addActedRole also keeps each role's actor pointing
	 * back here.
	 */
	private Collection actedRoles;	

	public Collection getActedRoles(){
		if ( this.actedRoles == null ) {
			if (super.isDto()) {
					this.actedRoles = new java.util.HashSet();
				}
				else {
					try {
						this.actedRoles = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.actedRoles;
	}

	public void setActedRoles(Collection pNewValue){
		this.actedRoles = pNewValue;
	}

	/**
	 * Moves a role to this user, keeping the role's single actor and this set consistent.
	 */
	public void addActedRole( Role pActedRole ){
		if (pActedRole == null){
			throw new IllegalArgumentException("The argument 'pActedRole' cannot be null.");
		}
		// The role is first detached from whichever user currently acts it. If that user is this
		// one, the role leaves this set here and is re-added below. So the duplicate branch is
		// only reached for a role already in the set whose actor is null.
		if (pActedRole.getActor() != null){
			pActedRole.getActor().removeActedRole( pActedRole );
		}
		if (getActedRoles().contains(pActedRole)){
			// Handle duplicate operations
			String tKeyValue = pActedRole.getOID();
			log.debug("The argument 'pActedRole' is duplicate. The key value of 'pActedRole' is "+tKeyValue);
		}
		else{
			getActedRoles().add( pActedRole );
			// The back reference is set only after the set insert, so the role's actor never
			// points to a user whose set lacks it.
			pActedRole.setActor( this );
		}
	}

	public void removeActedRole( Role pActedRole ){
		if (pActedRole == null){
			throw new IllegalArgumentException("The argument 'pActedRole' cannot be null");
		}
		// Only this user's set changes. The role's actor reference is not touched here, whereas
		// addActedRole relies on that reference to detach the role from its previous user.
		if (getActedRoles().contains(pActedRole)){			
			getActedRoles().remove(pActedRole);
		}
		else{
			log.debug("The argument 'pActedRole' does not exist. The OID of 'pActedRole' is " + pActedRole.getOID());
		}
	}

	public void removePkgCategoryAccessRights( PackageCategoryAccessRight pPkgAccessRight ) {
		if (pPkgAccessRight == null) {
			throw new IllegalArgumentException("The argument 'pPkgAccessRight' cannot be null");
		}
		// Removal runs only after contains confirms membership, so an absent right is logged
		// rather than silently ignored.
		if (getPkgCategoryAccessRights().contains(pPkgAccessRight)) {			
			getPkgCategoryAccessRights().remove(pPkgAccessRight);
		}
		else{
			log.debug("The argument 'pPkgAccessRight' does not exist. The OID of 'pPkgAccessRight' is " + pPkgAccessRight.getOID());
		}
	}

	public void removeFormCategoryAccessRights( FormCategoryAccessRight pFormCategoryAccessRight ) {
		if (pFormCategoryAccessRight == null) {
			throw new IllegalArgumentException("The argument 'pFormCategoryAccessRight' cannot be null");
		}
		if (getFormCategoryAccessRights().contains(pFormCategoryAccessRight)) {			
			getFormCategoryAccessRights().remove(pFormCategoryAccessRight);
		}
		else{
			log.debug("The argument 'pFormCategoryAccessRight' does not exist. The OID of 'pFormCategoryAccessRight' is " + pFormCategoryAccessRight.getOID());
		}
	}

	public void addCalendarParticularRule(ParticularRule pParticularRule ) {
		if (pParticularRule == null) {
			throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
		}
		// Rules are compared by equals. A duplicate is logged and the collection stays unchanged;
		// the method returns normally in both cases.
		if (getCalendarParticularRules().contains(pParticularRule)) {
			// Handle duplicate operations
			String tKey = pParticularRule.getOID();
			log.debug("The argument 'pParticularRule' is duplicate. The key value of 'pParticularRule' is "+tKey);
		}
		else {
			getCalendarParticularRules().add(pParticularRule);
		}
		return;
	}

	public void removeCalendarParticularRule( ParticularRule pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Uses remove's result directly. An unknown rule only produces a debug log.
		boolean tResult = getCalendarParticularRules().remove(pMember);
		if (! tResult){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "+tKeyValue);
		}
	}

	public void addCalendarParticularRecord(ParticularRecord pParticularRecord ) {
		if (pParticularRecord == null) {
			throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
		}
		// Same duplicate handling as for particular rules: contains decides and a duplicate is
		// logged without error.
		if (getCalendarParticularRecords().contains(pParticularRecord)) {
			// Handle duplicate operations
			String tKey = pParticularRecord.getOID();
			log.debug("The argument 'pParticularRecord' is duplicate. The key value of 'pParticularRecord' is "+tKey);
		}
		else {
			getCalendarParticularRecords().add(pParticularRecord);
		}
		return;
	}

	public void removeCalendarParticularRecord( ParticularRecord pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// A record that is not present leads only to a debug log, not an exception.
		boolean tResult = getCalendarParticularRecords().remove(pMember);
		if (! tResult){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "+tKeyValue);
		}
	}

	/**
	 * Default substitute definitions. fetchFirstOrderDefaultSubstitute scans them to pick the
	 * lowest-ordered substitute.
	 */
	private Collection defaultSubstituteDefinitions;

	/**
	 * Same lazy creation scheme as the other collections: a HashSet for DTOs, otherwise a
	 * reflectively created set.
	 */
	public Collection getDefaultSubstituteDefinitions(){
		if ( defaultSubstituteDefinitions == null ) {
				if (super.isDto()) {
					defaultSubstituteDefinitions = new java.util.HashSet();
				}
				else {
					try {
					defaultSubstituteDefinitions = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return defaultSubstituteDefinitions;
	}

	public void setDefaultSubstituteDefinitions (Collection pNewValue){
		// Unlike most collection setters in this class, this one rejects null. The field therefore
		// only becomes null again through lazy state, never through the setter.
		if (pNewValue == null) {
			throw new IllegalArgumentException( "The attribute 'defaultSubstitutes' cannot be null.");
		}
		this.defaultSubstituteDefinitions = pNewValue;
	}

	public void addDefaultSubstituteDefinition( DefaultSubstituteDefinition pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}
		// Duplicates are logged and skipped. No owner OID is stamped on default substitute
		// definitions, unlike absence records and process substitute definitions.
		if (getDefaultSubstituteDefinitions().contains(pMember)){
			// Handle duplicate operations
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "+tKeyValue);
		}
		else{
			getDefaultSubstituteDefinitions().add( pMember );
		}
	}

	public void removeDefaultSubstituteDefinition( DefaultSubstituteDefinition pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}
		// Removing a definition that is not held logs its OID and returns normally.
		boolean tResult = getDefaultSubstituteDefinitions().remove(pMember);
		if (! tResult){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "+tKeyValue);
		}
	}

	/**
	 * Indicate whether the 'user' is in his/her intermission or not.
	 * @return boolean Indicate whether the 'user' is in his/her intermission or not.true means in, false means not in it. 
	 */
	public boolean isIntermission() {
		// Without an intermission date the user is never in intermission. With one, the check is
		// inclusive: the user counts as in intermission from that instant onward, compared against
		// the GMT "now" from DateTimeUtil.
		if (getIntermissionDate() != null) {
			Timestamp now = DateTimeUtil.getGMTNow();
			return (!now.before(getIntermissionDate()));
		}
		return false;
	}

	/**
	 * OID of the referenced work calendar, kept separately from the object below. The two setters
	 * are independent and do not synchronize each other.
	 */
	private String referCalendarOID;

	/**
	 * Calendar used by countWorkingTime and fetchDueDate. When it is null, those methods throw
	 * NotFoundException.
	 */
	private WorkCalendar referCalendar;

	/**
	 * Functions this user occupies. The department, project and organization-unit iterators all
	 * derive their results from this set.
	 */
	private Collection occupiedFunctions;

	public Collection getOccupiedFunctions(){
		if ( this.occupiedFunctions == null ) {
			if (super.isDto()) {
					this.occupiedFunctions = new java.util.HashSet();
				}
				else {
					try {
						this.occupiedFunctions = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.occupiedFunctions;
	}

	public void setOccupiedFunctions(Collection pNewValue){
		this.occupiedFunctions = pNewValue;
	}	

	/**
	 * Mirrors addActedRole for functions. The current occupant, which may be this user, is
	 * detached first, then the function is added and its occupant is set to this user.
	 */
	public void addOccupiedFunction( Function pOccupiedFunction ){
		if (pOccupiedFunction == null){
			throw new IllegalArgumentException("The argument 'pOccupiedFunction' cannot be null.");
		}
		if (pOccupiedFunction.getOccupant() != null){
			// Detaching through the previous occupant's removeOccupiedFunction keeps that user's
			// set in step before this user claims the function.
			pOccupiedFunction.getOccupant().removeOccupiedFunction( pOccupiedFunction );
		}
		if (getOccupiedFunctions().contains(pOccupiedFunction)){
			// Handle duplicate operations
			String tKeyValue = pOccupiedFunction.getOID();
			log.debug("The argument 'pOccupiedFunction' is duplicate. The key value of 'pOccupiedFunction' is "+tKeyValue);
		}
		else{
			getOccupiedFunctions().add( pOccupiedFunction );
			// The occupant link is set only on a real insert, after the set already contains the
			// function.
			pOccupiedFunction.setOccupant( this );
		}
	}

	public void removeOccupiedFunction( Function pOccupiedFunction ){
		if (pOccupiedFunction == null){
			throw new IllegalArgumentException("The argument 'pOccupiedFunction' cannot be null");
		}
		// Only membership in this set changes; the function's occupant field is left as is.
		if (getOccupiedFunctions().contains(pOccupiedFunction)){			
			getOccupiedFunctions().remove(pOccupiedFunction);
		}
		else{
			log.debug("The argument 'pOccupiedFunction' does not exist. The OID of 'pOccupiedFunction' is " + pOccupiedFunction.getOID());
		}
	}

	private Collection occupiedTitles;

	public Collection getOccupiedTitles(){
		if ( this.occupiedTitles == null ) {
			if (super.isDto()) {
					this.occupiedTitles = new java.util.HashSet();
				}
				else {
					try {
						this.occupiedTitles = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.occupiedTitles;
	}

	public void setOccupiedTitles(Collection pNewValue){
		this.occupiedTitles = pNewValue;
	}

	/**
	 * Same single-occupant handling as functions: the title is removed from its current occupant's
	 * set before being added here and pointed back at this user.
	 */
	public void addOccupiedTitle( Title pOccupiedTitle ){
		if (pOccupiedTitle == null){
			throw new IllegalArgumentException("The argument 'pOccupiedTitle' cannot be null.");
		}
		if (pOccupiedTitle.getOccupant() != null){
			pOccupiedTitle.getOccupant().removeOccupiedTitle( pOccupiedTitle );
		}
		if (getOccupiedTitles().contains(pOccupiedTitle)){
			// Handle duplicate operations
			String tKeyValue = pOccupiedTitle.getOID();
			log.debug("The argument 'pOccupiedTitle' is duplicate. The key value of 'pOccupiedTitle' is "+tKeyValue);
		}
		else{
			getOccupiedTitles().add( pOccupiedTitle );
			pOccupiedTitle.setOccupant( this );
		}
	}

	public void removeOccupiedTitle( Title pOccupiedTitle ){
		if (pOccupiedTitle == null){
			throw new IllegalArgumentException("The argument 'pOccupiedTitle' cannot be null");
		}
		// Removal is guarded by contains so a missing title is logged. The title's occupant is not
		// cleared.
		if (getOccupiedTitles().contains(pOccupiedTitle)){			
			getOccupiedTitles().remove(pOccupiedTitle);
		}
		else{
			log.debug("The argument 'pOccupiedTitle' does not exist. The OID of 'pOccupiedTitle' is " + pOccupiedTitle.getOID());
		}
	}
	
	public void setCalendarParticularRecords(Collection pNewValue){
			this.calendarParticularRecords = pNewValue;
	}

	/**
	 * Per-user calendar exception records, searched by day in findCalendarParticularRecord.
	 */
	private Collection calendarParticularRecords;

	public Collection getCalendarParticularRecords(){
		if ( this.calendarParticularRecords == null ) {
			if (super.isDto()) {
					this.calendarParticularRecords = new java.util.HashSet();
				}
				else {
					try {
						this.calendarParticularRecords = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.calendarParticularRecords;
	}

	public void setReferCalendar(WorkCalendar pNewValue){
		this.referCalendar = pNewValue;
	}

	public WorkCalendar getReferCalendar(){
		return this.referCalendar;
	}

	public void setReferCalendarOID(String pNewValue){
		this.referCalendarOID  = pNewValue;
	}

	public String getReferCalendarOID(){
		return this.referCalendarOID;
	}

	/**
	 * Per-user calendar rules, matched by date range, weekday and week of month in
	 * findCalendarParticularRule.
	 */
	private Collection calendarParticularRules;

	public Collection getCalendarParticularRules(){
		if ( this.calendarParticularRules == null ) {
			if (super.isDto()) {
					this.calendarParticularRules = new java.util.HashSet();
				}
				else {
					try {
						this.calendarParticularRules = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.calendarParticularRules;
	}	

	/**
	 * Process substitute definitions owned by this user. isSubstituted scans them by process
	 * package ID and organization unit.
	 */
	private Collection processSubstituteDefinitions;

	public void addProcessSubstituteDefinition( ProcessSubstituteDefinition pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pProcessSubstituteDefinition' cannot be null.");
		}
		// New definitions are stamped with this user's OID as owner, but only when actually
		// inserted. Duplicates are logged and keep their existing owner.
		if (getProcessSubstituteDefinitions().contains(pMember)){
			// Handle duplicate operations
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pProcessSubstituteDefinition' is duplicate. The key value of 'pProcessSubstituteDefinition' is "+tKeyValue);
		}
		else{
			getProcessSubstituteDefinitions().add( pMember );
			pMember.setOwnerOID( this.getOID() );
		}
	}

	public void removeProcessSubstituteDefinition( ProcessSubstituteDefinition pMember ){
		if (pMember == null){
			throw new IllegalArgumentException("The argument 'pProcessSubstituteDefinition' cannot be null");
		}
		// Uses remove's return value. A missing definition is only logged.
		boolean tResult = getProcessSubstituteDefinitions().remove(pMember);
		if (! tResult){
			String tKeyValue = pMember.getOID();
			log.debug("The argument 'pProcessSubstituteDefinition' does not exist. The key of the 'pProcessSubstituteDefinition' is "+tKeyValue);
		}
	}

  /**
   * Relationships, held in a list so insertion order is kept. Each relationship also carries a
   * show index used for ordering.
   */
  private Collection relationships;

  public Collection getRelationships(){
    if ( this.relationships == null ) {
		if (super.isDto()) {
				this.relationships = new java.util.ArrayList();
		}
		else {
				try {
					this.relationships = (Collection)
						Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
				}
				catch(Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
		}
	}
    return this.relationships;
  }

  public void setRelationships(Collection pNewValue){
    this.relationships = pNewValue;
  }

  /**
   * Adds a relationship and, if it has no show index yet, assigns one past the current maximum.
   */
  public void addRelationship( Relationship pMember ){
    if (pMember == null){
      throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
    }
    if (getRelationships().contains(pMember)){
	    // Handle duplicate operations
	    String tKeyValue = pMember.getOID();
	    log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "+tKeyValue);
    }
    else{
	    // A show index of -1 marks an unassigned position. The index is computed before the add,
	    // so the new member is not counted in the maximum.
	    if (pMember.getShowIndex() == -1) {
	      int tMaxIndex = this.getMaxRelationshipIndex();
	      pMember.setShowIndex(tMaxIndex);
	    }
	    getRelationships().add( pMember );
    }
  }
  
  /**
   * Removal uses remove's result. The show indexes of the remaining relationships are not
   * renumbered, so gaps can remain.
   */
  public void removeRelationship( Relationship pMember ){
    if (pMember == null)
    {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    boolean tResult = getRelationships().remove(pMember);
    if (! tResult)
    {
	    String tKeyValue = pMember.getOID();
      log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "+tKeyValue);
    }
  }
  
  /**
   * Groups this user belongs to. Membership is mirrored on the group side by addGroup and
   * removeGroup.
   */
  private Collection groups;

	public Collection getGroups(){
		if ( this.groups == null ) {
			if (super.isDto()) {
					this.groups = new java.util.HashSet();
				}
				else {
					try {
						this.groups = (Collection)
							Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
					}
					catch(Exception e) {
						throw new RuntimeException("Fail to initialize collection-attribute.", e);
					}
				}
		}
		return this.groups;
	}

	public void setGroups(Collection pNewValue){
		this.groups = pNewValue;
	}

	private Collection employees;

	/**
	 * Employee records of this user, at most one per organization as read by
	 * fetchOrganizationEmployeeIds. Created lazily like the other sets.
	 */
	public Collection getEmployees(){
		if ( employees == null ) {
			if (super.isDto()) {
				employees = new java.util.HashSet();
			}
			else {
				try {
					employees = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
				}
				catch(Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return employees;
	}

	public void setEmployees(Collection pNewValue){
		employees = pNewValue;
	}

	public void addEmployee(Employee pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("Argument 'pMember' cannot be null");
		}

		// A duplicate employee is logged and its user reference is not touched.
		if (getEmployees().contains(pMember)) {
			// Handle duplicate operations
			String tKey = pMember.getOID();
			log.debug("Argument 'pMember' is duplicate. Key value of 'pMember' is " + tKey);
		}
		else {
			getEmployees().add(pMember);
			// The back reference to this user is set only after the employee is in the set.
			pMember.setUser(this);
		}
	}

	public void removeEmployee(Employee pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("Argument 'pMember' cannot be null");
		}

		// Only the set changes; the employee's user reference stays as it was.
		if (getEmployees().contains(pMember)) {			
			getEmployees().remove(pMember);
		}
		else {
			String tKey = pMember.getOID();
			log.debug("Argument 'pMember' does not exist. Key of the 'pMember' is " + tKey);
		}
	}

  /**
   * 密碼
   */
  private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String pNewValue) {
		// Null and the empty string are rejected, so once set the password is always non-empty.
		// Until the first set, the field may still be null.
		if ( pNewValue==null || "".equals(pNewValue) )
				throw new IllegalArgumentException("The attribute 'password' cannot be null or empty string.");
		this.password = pNewValue;
	}

  public void setCalendarParticularRules(Collection pNewValue){
    this.calendarParticularRules = pNewValue;
  }
  
  /**
   * Lazy getter for process substitute definitions; a HashSet for DTOs, otherwise the reflectively
   * created set type.
   */
  public Collection getProcessSubstituteDefinitions(){
    if ( this.processSubstituteDefinitions == null ) {
    		if (super.isDto()) {
    				this.processSubstituteDefinitions = new java.util.HashSet();
    			}
    			else {
    				try {
    					this.processSubstituteDefinitions = (Collection)
    						Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
    				}
    				catch(Exception e) {
    					throw new RuntimeException("Fail to initialize collection-attribute.", e);
    				}
    			}
    	}
    return this.processSubstituteDefinitions;
  }

  public void setProcessSubstituteDefinitions(Collection pNewValue){
    this.processSubstituteDefinitions = pNewValue;
  }

  private Collection pkgCategoryAccessRights;

  /**
   * Lazy getter for package-category access rights, following the same DTO and non-DTO split as
   * the other collections.
   */
  public Collection getPkgCategoryAccessRights(){
      if ( this.pkgCategoryAccessRights == null ) {
		  if (super.isDto()) {
			  this.pkgCategoryAccessRights = new java.util.HashSet();
		  }
		  else {
			  try {
				  this.pkgCategoryAccessRights = (Collection)
					  Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
			  }
			  catch(Exception e) {
				  throw new RuntimeException("Fail to initialize collection-attribute.", e);
			  }
		  }
      }
      return this.pkgCategoryAccessRights;
  }

  public void setPkgCategoryAccessRights(Collection pNewValue){
      this.pkgCategoryAccessRights = pNewValue;
  }

  private Collection formCategoryAccessRights;

  /**
   * Lazy getter for form-category access rights, built the same way.
   */
  public Collection getFormCategoryAccessRights(){
      if ( this.formCategoryAccessRights == null ) {
		  if (super.isDto()) {
			  this.formCategoryAccessRights = new java.util.HashSet();
		  }
		  else {
			  try {
				  this.formCategoryAccessRights = (Collection)
					  Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
			  }
			  catch(Exception e) {
				  throw new RuntimeException("Fail to initialize collection-attribute.", e);
			  }
		  }
      }
      return this.formCategoryAccessRights;
  }

  public void setFormCategoryAccessRights(Collection pNewValue){
      this.formCategoryAccessRights = pNewValue;
  }
  
  /**
   * Adds the group to this user and registers this user as a group member.
   */
  public void addGroup( Group pMember ){
    if (pMember == null)
    {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    if (getGroups().contains(pMember))
    {
	    // Handle duplicate operations
	    String tKey = pMember.getOID();
	    log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "+tKey);
    }
    else
    {
	    // This side is updated before the group's addMember call, so this set already contains the
	    // group while that call runs.
	    getGroups().add(pMember);
	    pMember.addMember(this);
    }
  }

  /**
   * Removes the group from both sides, but only when it is present here. Otherwise the group is
   * not asked to drop this user.
   */
  public void removeGroup( Group pMember ){
    if (pMember == null)
    {
      throw new IllegalArgumentException("The argument 'pMember' cannot be null");
    }
    if (getGroups().contains(pMember))
    {
      getGroups().remove(pMember);
      pMember.removeMember(this);
    }
    else
    {
	  String tKey = pMember.getOID();
      log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is "+tKey);
    }
  }

	//WorkflowServer
	private String  workflowServerOID;
	/**
	 * The workflow server object and its OID are stored independently. Setting one does not update
	 * the other.
	 */
	private WorkflowServer  workflowServer;
	public String getWorkflowServerOID(){
		return this.workflowServerOID;
	}
	public void setWorkflowServerOID(String pNewValue){
		this.workflowServerOID = pNewValue;
	}

	public WorkflowServer getWorkflowServer(){
		return this.workflowServer;
	}

	public void setWorkflowServer(WorkflowServer pNewValue){
		this.workflowServer = pNewValue;
	}

	/**
	 * Transient, so the flag is not serialized. A deserialized user starts with false whatever the
	 * flag was before.
	 */
	private transient boolean isChangePassword = false;
	
	/**
	 * 取得密码是否已变更的标记。
	 * @return boolean -- 默认为False。
	 */
	public boolean isChangePassword() {
		return isChangePassword;
	}
	
	/**
	 * 设置密码是否已变更的标记。
	 * @param pNewValue -- 新值(True/False)
	 */
	public void setIsChangePassword( boolean pNewValue ){
		this.isChangePassword = pNewValue;
	}

	/**
	 * 依预设代理人的排序，取出第一个顺序的代理人（不检查是否在岗）。<br>
	 * 如果没有任何预设代理人，则丢出NotFoundException。
	 * @return 第一顺序代理人
	 * @throws NotFoundException
	 */
	public com.welrivel.nana.domain.organization.User fetchFirstOrderDefaultSubstitute() throws NotFoundException {
		// Delegates with no presence check and no exclusions, then unwraps the substitute user.
		// NotFoundException propagates when no definition exists.
		DefaultSubstituteDefinition tFirst = this.fetchFirstOrderDefaultSubstitute(false, null);
		return tFirst.getSubstitute();
	}
	
	/**
	 * 依预设代理人的排序，取出第一个顺序的代理人定义。<br>
	 * 如果没有满足条件的预设代理人，则丢出NotFoundException。<br>
	 * @param isCheckPresence <code>true</code>：检查是否在岗。<br><code>false</code>：不检查目前是否在岗。
	 * @return 第一顺序代理人
	 * @throws NotFoundException
	 */
	public DefaultSubstituteDefinition fetchDefaultSubstitute(boolean isCheckPresence) throws NotFoundException {
		return this.fetchFirstOrderDefaultSubstitute(isCheckPresence, null);
	}
	
	/**
	 * 依预设代理人的排序，取出第一个顺序的代理人定义。<br>
	 * 如果没有满足条件的代理人，则丢出NotFoundException。
	 * @param isCheckPresence
	 * @param pUsersOIDsToExclude
	 * @return DefaultSubstituteDefinition 预设代理人定义。
	 * @throws NotFoundException
	 */
	private DefaultSubstituteDefinition fetchFirstOrderDefaultSubstitute(boolean isCheckPresence, Set pUsersOIDsToExclude) throws NotFoundException {
		// Single-pass minimum search over the definitions: it keeps the definition with the
		// strictly smallest order that passes the exclusion and presence filters. Example with
		// orders 3 (present), 1 (absent) and 2 (present), checking presence: 3 is taken first, 1
		// is skipped, then 2 beats 3, so order 2 wins. Ties keep the first one iterated, which
		// depends on the set's iteration order. A definition whose order equals Integer.MAX_VALUE
		// can never be chosen.
		Iterator tIterDefaultSubstituteDefinition = this.getDefaultSubstituteDefinitions().iterator(); //取得User的预设代理人集合定义。
		//设定初始顺序号为Integer最大值，DefaultSubstituteDefinition为null。
		int tCurrentOrder = java.lang.Integer.MAX_VALUE;

		DefaultSubstituteDefinition tTempDSD = null; //宣告一个临时的DefaultSubstituteDefinition空间。
		DefaultSubstituteDefinition tFirst = null; //第一代理人的DefaultSubstituteDefinition。
		com.welrivel.nana.domain.organization.User tUser = null; //一个遍历User时用的暂存空间。

		while(tIterDefaultSubstituteDefinition.hasNext()) {
			tTempDSD = (DefaultSubstituteDefinition) tIterDefaultSubstituteDefinition.next(); //取得一个DefaultSubstituteDefinition出来。
			
			// A null exclusion set means nothing is excluded. Exclusion compares the substitute's
			// OID, not the definition's OID.
			if ( pUsersOIDsToExclude != null ) {
				// 如果是排除的OID的话，跳过这笔资料
				if ( pUsersOIDsToExclude.contains(tTempDSD.getSubstituteOID()) ) {
					if ( log.isInfoEnabled() ) {
						// Building this log message dereferences the substitute user. That call
						// only happens when info logging is enabled.
						log.info("Default Substitute:"+tTempDSD.getSubstitute().getId()+" of User:"+this.getId()+" has been excluded from this search, we continue.");
					}
					continue;
				}
			}
			
			//如果该DefaultSubstituteDefinition的顺序号比当前值还小。
			if (tTempDSD.getOrder() < tCurrentOrder) {
				//将从DefaultSubstituteDefinition取出来的关系,存放到User暂存空间。
				tUser = tTempDSD.getSubstitute();
				//如果确认要选在岗者，那么就用isPresence方法进行判断。
				if (isCheckPresence) {
					//如果User并不在岗的话,则continue往下一个元件去取出User,用以进行比对。
					if (!tUser.isPresence()) {
						// An absent candidate is skipped without updating the current minimum, so
						// a present substitute with a higher order can still be chosen later.
						continue;
					}
				}
				//更新目前顺序号以及第一代理人。
				tCurrentOrder = tTempDSD.getOrder();
				tFirst = tTempDSD;
			}
		}
		//如果遍历结束后，还是无找到预设代理人的话，则丢出找不到的异常错误。
		if (tFirst == null) {
			// Thrown when the collection is empty or every definition was filtered out. The
			// message records whether presence was checked.
			throw new NotFoundException( "No default substitute for User:" + this.getId() + ", isCheckPresence:" + isCheckPresence );
		}
		return tFirst;
	}
	
	/**
	 * 依预设代理人（在岗者）的排序，取出第一个顺序的代理人。<br>
	 * 如果没有满足条件的预设代理人，则丢出NotFoundException。<br>
	 * @return 第一顺序代理人
	 * @throws NotFoundException
	 */
	public com.welrivel.nana.domain.organization.User fetchDefaultSubstitute() throws NotFoundException {
		// Same selection as fetchDefaultSubstitute(boolean) with presence checking on, returning
		// the user instead of the definition.
		DefaultSubstituteDefinition tFirst = this.fetchFirstOrderDefaultSubstitute( true, null );
		return tFirst.getSubstitute();
	}
	
	/**
	 * 依预设代理人（在岗者）的排序，排除指定的User后，取出第一个顺序的代理人。<br>
	 * 如果没有满足条件的预设代理人，则丢出NotFoundException。<br>
	 * @return 第一顺序的代理人。
	 * @throws NotFoundException
	 */
	public com.welrivel.nana.domain.organization.User fetchDefaultSubstitute( Set pUsersOIDsToExclude ) throws NotFoundException {
		// Presence-checked selection that also skips substitutes whose OIDs are in the given set.
		// It throws NotFoundException if nothing is left.
		DefaultSubstituteDefinition tFirst = this.fetchFirstOrderDefaultSubstitute( true, pUsersOIDsToExclude );
		return tFirst.getSubstitute();
	}

	/**
	 * 判别这个使用者在当下这个时间,是否在岗。<br>
	 * @return boolean -- true:在岗,可供签核工作。<br>
	 *                    false:使用者离职、间休、被代理或请假中而不在岗。
	 */
	public boolean isPresence() {
		// Evaluates presence at the current GMT time from DateTimeUtil.
		return this.isPresence( DateTimeUtil.getGMTNow() );
	}
	
	/**
	 * 判别这个使用者在指定的时间,是否在岗。<br>
	 * 判断规则如下: <br>
	 *     首先，如果已离职或间休，那么User就不是presence。<br>
	 *     再来，如果检测时间在代理开始时间之前，那么代理尚未开始。<br>
	 *     如果检测时间在代理开始时间之后，且代理结束时间为空或不在检测时间之前，那么User就不是presence。<br>
	 *     如果未设定代理开始时间，但代理结束时间不在检测时间之前，那么User就不是presence。<br>
	 *     接着，如果检测时间在请假记录之中，那么User就不是presence。<br>
	 * @param pCheckTime -- 需要检测的时间。
	 * @return boolean -- true:在岗,可供签核工作。<br>
	 *                    false:使用者离职、间休、被代理或请假中而不在岗。
	 */
	public boolean isPresence(Timestamp pCheckTime) {
		// A null check time is rejected before any logging. Note that the leave check below uses
		// isLeave, which compares against the current time rather than pCheckTime.
		if (pCheckTime == null)
      throw new IllegalArgumentException("The argument 'pCheckTime' cannot be null.");
      
    log.debug("Check " + this.getName() + "(OID: " + this.getOID() + ") is Presence.");
    
    //如果使用者离职或间休,那么不在岗。
		if(this.isLeave()){
			log.info(this.getName() + "(OID: " + this.getOID() + ") has left.");
			return false;
		}
		if (log.isDebugEnabled())
			log.debug("Now is : " + pCheckTime + "(" + pCheckTime.getTime() + ")");
    //如果有设定代理开始时间
		if (this.getStartSubstituteTime() != null) {
      if (log.isDebugEnabled())
        log.debug("Start substitute time is : " + this.getStartSubstituteTime() + "(" + this.getStartSubstituteTime().getTime() + ")");
        //代理开始时间不在检测时间之后,代表代理已开始。
        if (!this.getStartSubstituteTime().after(pCheckTime)) {
          if(log.isDebugEnabled())
	 		       log.debug("Start substitute time is before now.");
          
            //如果这个代理的结束时间是空的,视为不在岗。
            if (this.getEndSubstituteTime() == null) {
		            if(log.isDebugEnabled())
                  log.debug("End substitute time is null, so the user is not presence.");
              return false;
            }
          else{
            if(log.isDebugEnabled()){
              log.debug("End substitute time is : " + this.getEndSubstituteTime() + "(" + this.getEndSubstituteTime().getTime() + ")");
            }
          }
          //代理结束时间不在检测时间之前,代表仍在代理中,不在岗。
          if (!this.getEndSubstituteTime().before(pCheckTime)){
            if(log.isDebugEnabled()){
                log.debug("End substitute time is after now, so the user is not presence.");
              }
              return false ;
          }
        }
    //如果没有代理开始时间
		}else{
      if(log.isDebugEnabled())
          log.debug("Start substitute time is null.");
              
        //如果代理结束时间不为空,而且不在检测时间之前,代表仍在代理中,不在岗。
        if(this.getEndSubstituteTime() != null && !this.getEndSubstituteTime().before(pCheckTime)){
          if(log.isDebugEnabled()){
            log.debug("End substitute time is : " + this.getEndSubstituteTime() + "(" + this.getEndSubstituteTime().getTime() + ")");
            log.debug("End substitute time is after now, so the user is not presence.");
          }
          return false;
        }else{
          if(log.isDebugEnabled()){
            log.debug("End substitute time is null or before now, so the user is presence.");
          }
        }
      }
      //如果这个使用者有请假记录
      if (this.getAbsenceRecords().size() > 0){
        if(log.isDebugEnabled())
          log.debug("AbsenceRecords size: " + this.getAbsenceRecords().size());
        boolean tIsPresence = true;
        Iterator tIterAbsenceRecords = this.absenceRecords.iterator();
        // The check time is split into a day-level value, compared to each record's day with
        // equals or before, and a time-of-day value, compared to the record's start and end times.
        Timestamp tCurrentDate = DateTimeUtil.eraseTime(pCheckTime);
	      if(log.isDebugEnabled())
          log.debug("GMT now date :" + tCurrentDate);
        Timestamp tCurrentTime = DateTimeUtil.eraseDate(pCheckTime);
	      if(log.isDebugEnabled())
          log.debug("GMT now Time :" + tCurrentTime);
            
        //将使用者的各个请假记录拉出来看
        while (tIterAbsenceRecords.hasNext()) {
          AbsenceRecord tAbsenceRecord = (AbsenceRecord)tIterAbsenceRecords.next();
          Timestamp tAbsenceDay = DateTimeUtil.eraseTime(tAbsenceRecord.getAbsenceDay());
	        if(log.isDebugEnabled())
            log.debug("Absence (OID: " + tAbsenceRecord.getOID() + ") date :" + tAbsenceDay);
          //如果请假日在检测日期之前，不必继续检查。
          if(tAbsenceDay.before(tCurrentDate)){
	          if(log.isDebugEnabled())
              log.debug("Absence (OID: " + tAbsenceRecord.getOID() + ") is before GMT now date.");
            break;
          }
          //如果请假日就是检测日期。
          else if (tAbsenceDay.equals(tCurrentDate)) {
	          if(log.isDebugEnabled())
              log.debug("Absence (OID: " + tAbsenceRecord.getOID() + ") is after or equal GMT now date.");
            Timestamp tAbsenceEndTime = DateTimeUtil.eraseDate(tAbsenceRecord.getEndTime());
            if(log.isDebugEnabled())
              log.debug("Absence (OID: " + tAbsenceRecord.getOID() + ") endTime :" + tAbsenceEndTime);
                            
            Timestamp tAbsenceStartTime = DateTimeUtil.eraseDate(tAbsenceRecord.getStartTime());
	          if(log.isDebugEnabled())
              log.debug("Absence (OID: " + tAbsenceRecord.getOID() + ") startTime :" + tAbsenceStartTime);
            log.debug("!tCurrentTime.after(tAbsenceEndTime)=" + !tCurrentTime.after(tAbsenceEndTime));
            log.debug("!tCurrentTime.before(tAbsenceStartTime)=" + !tCurrentTime.before(tAbsenceStartTime));
            //检测时间落在请假开始与结束时间之间，则不在岗
            if ( !tCurrentTime.after(tAbsenceEndTime) && !tCurrentTime.before(tAbsenceStartTime) ) {
              log.debug(this.getName() + "(OID: " + this.getOID() + ") is not Presence.");
              tIsPresence = false;
              break;
            }
          }
        }
        // Reached only when absence records exist; true unless a same-day record covered the check
        // time.
        return tIsPresence;
      }
		return true;
	}

	/**
	 * 取得所有分管的部门单位的迭代器.
	 * @return 该User所有分管部门单位的迭代器.
	 */
	public Iterator iteratorDepartmentUnits() {
        // Collects the organization units of the occupied functions whose type equals DEPARTMENT.
        // A fresh list backs the iterator, so a unit appears once per function that points to it.
        List tRtnBuffer = new ArrayList();
        Function tOccupiedFunction = null;
        OrganizationUnit tOrganizationUnit = null;
        OrganizationUnitType tOrganizationUnitType = null;

        Iterator tIterOccupiedFunctions = this.iteratorOccupiedFunctions();
        while(tIterOccupiedFunctions.hasNext()) {
            tOccupiedFunction = (Function)tIterOccupiedFunctions.next();
            // Each occupied function must have an organization unit, because its type is read
            // without a null check.
            tOrganizationUnit = tOccupiedFunction.getOrganizationUnit();
            tOrganizationUnitType = tOrganizationUnit.getType();

            if(OrganizationUnitType.DEPARTMENT.equals(tOrganizationUnitType)) {
                tRtnBuffer.add(tOrganizationUnit);
            }
        }
        return tRtnBuffer.iterator();
	}

		/**
	 * 取得所有分管的专案单位的迭代器.
	 * @return 该User所有分管专案单位的迭代器.
	 */
	public Iterator iteratorProjectUnits() {
        // Same as iteratorDepartmentUnits but filters on the PROJECT type, and it also does not
        // remove duplicate units.
        List tRtnBuffer = new ArrayList();
        Function tOccupiedFunction = null;
        OrganizationUnit tOrganizationUnit = null;
        OrganizationUnitType tOrganizationUnitType = null;

        Iterator tIterOccupiedFunctions = this.iteratorOccupiedFunctions();
        while(tIterOccupiedFunctions.hasNext()) {
            tOccupiedFunction = (Function)tIterOccupiedFunctions.next();
            tOrganizationUnit = tOccupiedFunction.getOrganizationUnit();
            tOrganizationUnitType = tOrganizationUnit.getType();

            if(OrganizationUnitType.PROJECT.equals(tOrganizationUnitType)) {
                tRtnBuffer.add(tOrganizationUnit);
            }
        }
        return tRtnBuffer.iterator();
	}

	/**
	 * 取得所有职掌的迭代器.
	 * @return 所有职掌的迭代器.
	 */
	public Iterator iteratorOccupiedFunctions() {
		// Returns the live collection's iterator, so removal through it changes the user's
		// functions.
		return getOccupiedFunctions().iterator();
	}

	/**
	 * 取得所有该User参与的群组集的迭代器.
	 * @return 该User参与的群组集合的迭代器.
	 */
	public Iterator iteratorGroups() {
		return getGroups().iterator();
	}

	/**
	 * 取得该User能够扮演的所有角色集合的迭代器.
	 * @return 该User所有角色集合的迭代器.
	 */
	public Iterator iteratorActedRoles() {
		return getActedRoles().iterator();
	}

	/**
	 * Unlike the department and project variants, this one gathers units into a HashSet, so each
	 * unit appears once regardless of how many functions reference it, and in hash order.
	 */
	public Iterator iteratorOrganizationUnits(){
        Function tOccupiedFunction = null;
        OrganizationUnit tOrganizationUnit = null;
        Collection tOrganizationUnits = new HashSet();
        
        Iterator iterOccupiedFunctions = this.iteratorOccupiedFunctions();
        while(iterOccupiedFunctions.hasNext()) {
            tOccupiedFunction = (Function)iterOccupiedFunctions.next();
            tOrganizationUnit = tOccupiedFunction.getOrganizationUnit();
	        //to remove the duplicated OrganizationUnit
	        tOrganizationUnits.add(tOrganizationUnit);
        } 
        log.debug("The size of tOrganizationUnits is "+tOrganizationUnits.size());
        return tOrganizationUnits.iterator();
	}
	
	/**
	 * 取得所有担任职称的迭代器.
	 * @return Title在User中的所有集合.
	 */
	public Iterator iteratorOccupiedTitles() {
		return getOccupiedTitles().iterator();
	}

  public Iterator iteratorDefaultSubstituteDefinitions() {
		return getDefaultSubstituteDefinitions().iterator();
	}

  public Iterator iteratorProcessSubstituteDefinitions(){
    return getProcessSubstituteDefinitions().iterator();
  }

	/**
	 * Retrieves a Iterator which iterates all the relationship this user keeps.
	 * @return Iterator 包含了该User的所有Relationship。
	 */
	public Iterator iteratorRelationships() {
		return this.getRelationships().iterator();
	}
	
	/**
	 * 根据OID找出特定的OccupiedFunction，找不到则会抛出NotFoundException.
	 * @param pOID 该User的OccupiedFunction(Function)的OID.
	 * @return 传回找寻的Function.
	 * @exception NotFoundException if the function of the given OID does not belong to the user.
	 */
	public Function findOccupiedFunction(java.lang.String pOID) throws NotFoundException {
		// OIDs must be exactly 32 characters; anything else, including null, is rejected as an
		// argument error before searching. The search is a linear scan matching the function's
		// OID.
		if (pOID == null || pOID.length() != 32){
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterOccupiedFunctions = iteratorOccupiedFunctions();
		Function tOccupiedFunction = null;
		boolean isFound = false;
		while(tIterOccupiedFunctions.hasNext()){
			tOccupiedFunction = (Function)tIterOccupiedFunctions.next();
			if (pOID.equals(tOccupiedFunction.getOID())){
			    isFound = true;
				break;				
			}
		}
        // The flag distinguishes "found" from "last element iterated". Without it the final
        // element would be returned even when it did not match.
        if (!isFound)
        {
            throw new NotFoundException("Cannot not find OccupiedFunction. OID = " + pOID);
        }		
		return tOccupiedFunction;
	}

	/**
	 * 根据OID找出特定的ActedRole，找不到则会抛出NotFoundException.
	 * @param pOID 该User的ActedRole(Role)的OID.
	 * @return 传回找寻的Role.
	 * @exception NotFoundException if the role of the given OID is not expected to be found.
	 */
	public Role findActedRole( java.lang.String pOID ) throws NotFoundException {
		// Same 32-character OID precondition and linear scan as findOccupiedFunction, applied to
		// acted roles.
		if (pOID == null || pOID.length() != 32){
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterActedRoles = iteratorActedRoles();
		Role tActedRole = null;
		boolean isFound = false;
		while (tIterActedRoles.hasNext()){
			tActedRole = (Role)tIterActedRoles.next();
			if (pOID.equals(tActedRole.getOID())){
				isFound = true;
                break;				
			}
		}

        if (! isFound)
        {
            throw new NotFoundException("Cannot not find ActedRole. OID = " + pOID);
        }		
        return tActedRole;
	}

	/**
	 * 根据OID找出特定的OccupiedTitle，找不到则会抛出NotFoundException.
	 * @param pOID 该User的OccupiedTitle(Title)的OID.
	 * @exception NotFoundException if the title of the given OID is not expected to be found.
	 * @return 传回找寻到的Title.
	 */
	public Title findOccupiedTitle( java.lang.String pOID ) throws NotFoundException{
		// Linear scan of occupied titles by exact OID, after the same 32-character argument check.
		if (pOID == null || pOID.length() != 32){
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterOccupiedTitles = iteratorOccupiedTitles();
		Title  tOccupiedTitle = null;
		boolean isFound = false;
		while (tIterOccupiedTitles.hasNext()){
			tOccupiedTitle = (Title)tIterOccupiedTitles.next();
			if (pOID.equals(tOccupiedTitle.getOID())){
			    isFound = true;
				break;				
			}
		}
		if (! isFound)
		{
		    throw new NotFoundException("Cannot not find OccupiedTitle. OID = " + pOID);
		}		
		return tOccupiedTitle;
	}

	public Employee findEmployee(String pOID) throws NotFoundException{
		// Searches this user's employee records by OID, with the same length check and
		// NotFoundException when nothing matches.
		if (pOID == null || pOID.length() != 32){
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterEmployees = getEmployees().iterator();
		Employee tEmployee = null;
		boolean isFound = false;
		while (tIterEmployees.hasNext()){
			tEmployee = (Employee) tIterEmployees.next();
			if (pOID.equals(tEmployee.getOID())){
				isFound = true;
				break;
			}
		}
		if (!isFound) {
		  throw new NotFoundException("Cannot not find Employee. OID = " + pOID);
		}
		return tEmployee;
	}

	/**
	 * 由指定的OID寻找到特定的DefaultSubstituteDefinition.
	 * @param pOID 一个OID值,用来参考DefaultSubstituteDefinition.
	 * @return 找到的DefaultSubstituteDefinition.
	 * @exception NotFoundException 无法找到指定的DefaultSubstituteDefinition.
	 */
	public DefaultSubstituteDefinition findDefaultSubstituteDefinition(java.lang.String pOID) throws NotFoundException {
		
		//如果指定的OID为空，或是其OID的长度不是32的话，则丢出错误。
		if (pOID == null || pOID.length() != 32) {
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		
		//产生一个针对DefaultSubstituteDefinition的迭代器。
		Iterator tIterDefaultSubstituteDefinitions = iteratorDefaultSubstituteDefinitions();
		DefaultSubstituteDefinition tDefaultSubstituteDefinition = null;

		boolean isFound = false;
		while (tIterDefaultSubstituteDefinitions.hasNext()){ //当还有下一个迭代器元件时。
			tDefaultSubstituteDefinition = (DefaultSubstituteDefinition)tIterDefaultSubstituteDefinitions.next();
            //如果该DefaultSubstituteDefinition的OID等于我们所指定的OID的话
			if (pOID.equals(tDefaultSubstituteDefinition.getOID())){
			    isFound = true;
				break;				
			}
		}

		//如果找不到，则丢出错误。
        if (!isFound){
            throw new NotFoundException("Cannot not find DefaultSubstituteDefinition. OID = " + pOID);
        }
        return tDefaultSubstituteDefinition;
	}

	/**
	 * 由指定的OID寻找到特定的ProcessSubstituteDefinition.
	 * @param pOID 一个OID值,用来参考ProcessSubstituteDefinition.
	 * @return 找到的ProcessSubstituteDefinition.
	 * @exception NotFoundException 无法找到指定的ProcessSubstituteDefinition.
	 */
	public ProcessSubstituteDefinition findProcessSubstituteDefinition(java.lang.String pOID) throws NotFoundException{
        //如果指定的OID为空，或是其OID的长度不是32的话，则丢出错误。
		if (pOID == null || pOID.length() != 32){
			throw new java.lang.IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}

		//产生一个针对ProcessSubstituteDefinition的迭代器。
		Iterator tIterProcessSubstituteDefinitions = this.iteratorProcessSubstituteDefinitions();
		ProcessSubstituteDefinition tProcessSubstituteDefinition = null;
		boolean isFound = false;
		while (tIterProcessSubstituteDefinitions.hasNext()){
			tProcessSubstituteDefinition = (ProcessSubstituteDefinition)tIterProcessSubstituteDefinitions.next();
			//测试这个ProcessSubstituteDefinition的OID，是否等于指定的OID
			if (pOID.equals(tProcessSubstituteDefinition.getOID())){
			    isFound = true;
				break;				
			}
		}

        //如果找不到，则丢出错误。
        if (! isFound){
            throw new NotFoundException("Cannot not find ProcessSubstituteDefinition. OID = " + pOID);
        }
		return tProcessSubstituteDefinition;
	}

	/**
	 * Retrieves a relationship information with the central User Object.
	 * @param pOID A string represents the unique ID of a Relationship Object instance.
	 * @return Relationship A relationship instance with the specific OID.
	 * @exception NotFoundException
	 */
	public com.welrivel.nana.domain.organization.Relationship findRelationshipByOID( java.lang.String pOID )
							throws NotFoundException{
        //如果指定的OID为空，或是其OID的长度不是32的话，则丢出错误。
		if (pOID == null || pOID.length() != 32)
		{
			throw new IllegalArgumentException("The argument 'pOID' cannot be null and its length must be 32.");
		}
		Iterator tIterRelationships = this.iteratorRelationships();
		com.welrivel.nana.domain.organization.Relationship tRelationship = null;
		boolean isFound = false;
		while(tIterRelationships.hasNext()){
		    tRelationship = (com.welrivel.nana.domain.organization.Relationship)tIterRelationships.next();
		    if(pOID.equals(tRelationship.getOID())){
			    isFound = true;
				break;
			}
		}
        if (!isFound){
            throw new NotFoundException("Cannot not find Relationship. OID = " + pOID);
        }
		return tRelationship;
	}

	/**
	 * Returns the first relationship in list order whose name equals pName exactly, with no
	 * trimming, and throws when none does.
	 */
	public Relationship findRelationshipByName(String pName) throws NotFoundException {
		if (pName == null )
		{
			throw new IllegalArgumentException("The argument 'pName' for findRelationshipByName method in User class cannot be null.");
		}
		Iterator tIterRelationships = this.iteratorRelationships();
		Relationship tRelationship = null;
		boolean isFound = false;
		while(tIterRelationships.hasNext()){
		    tRelationship = (com.welrivel.nana.domain.organization.Relationship)tIterRelationships.next();
		    if(pName.equals(tRelationship.getName())){
			    isFound = true;
				break;
			}
		}
        if (!isFound){
            throw new NotFoundException("Cannot not find Relationship by Name = " + pName);
        }
		return tRelationship;
	}
	
	/**
	 * Unlike findRelationshipByName, this trims both sides, skips relationships with null names,
	 * and returns an empty list instead of throwing. Example: " Boss " matches a relationship
	 * named "Boss".
	 */
	public List findRelationshipsByName(String pName) {
		if (pName == null )
		{
			throw new IllegalArgumentException("The argument 'pName' for findRelationshipByName method in User class cannot be null.");
		}
		Iterator tIterRelationships = this.iteratorRelationships();
		Relationship tRelationship = null;
		List tRelationships = new ArrayList();
		while(tIterRelationships.hasNext()){
		    tRelationship = (com.welrivel.nana.domain.organization.Relationship)tIterRelationships.next();
		    if(tRelationship.getName() != null && pName.trim().equals(tRelationship.getName().trim()) ){
		    	tRelationships.add(tRelationship);
			}
		}
		return tRelationships;
	}

	/**
	 * 檢查輸入的密碼是否與目前的密碼相符。	
	 * @param pPassword
	 * @return boolean 若輸入的密碼與目前的密碼相符則回傳true，若不符合則回傳false。
	 */
	public boolean validatePassword(String pPassword) {
		// Compares the argument with the stored string as is. After passwordEncrypt the stored
		// value is the hash string, so a plain password would then not match.
		return this.getPassword().equals( pPassword );
	}


	/**
	 * 这个使用者,是否已经离职或间休.
	 * @return boolean -- true:已离职或是间休(Leave);false:仍是组织的一份子(Office).
	 */
	public boolean isLeave(){
        // With neither date set, the user is in office without reading the clock. Otherwise each
        // set date counts from that instant onward, and reaching either one means leave.
        if ( (this.getLeaveDate() == null) && (this.getIntermissionDate() == null) ) {
            return false;
        }
		Timestamp tNow = DateTimeUtil.getGMTNow();
		boolean tIsLeave = false;
		boolean tIsIntermission = false;
		if (this.getLeaveDate() != null) {
			tIsLeave = !( tNow.before( this.getLeaveDate() ));
		}
		if (this.getIntermissionDate() != null) {
			tIsIntermission = !( tNow.before( this.getIntermissionDate() ));
		}
		return (tIsIntermission || tIsLeave);
	}

	/**
	 * 指定的时间是否为该使用者的例外时段.
	 * @param pTargetDate 要查询的目标时间值.
	 * @return 指定的已存在的ParticularRecord实体,若找不到则会回传null.
	 */
	public ParticularRecord findCalendarParticularRecord(Timestamp pTargetDate) {
		// Returns the first record, in collection order, whose day matches the target day after
		// both are reduced by eraseTime. Null means no record for that day.
		ParticularRecord tCalendarParticularRecord = null;
		Timestamp tParticularDay = null;

		pTargetDate = DateTimeUtil.eraseTime(pTargetDate);

		Collection tCalendarParticularRecords = this.getCalendarParticularRecords();
		Iterator tIterCalendarParticularRecords = tCalendarParticularRecords.iterator();
		while(tIterCalendarParticularRecords.hasNext()) {
			tCalendarParticularRecord = (ParticularRecord)tIterCalendarParticularRecords.next();
			tParticularDay = tCalendarParticularRecord.getParticularDay();
			tParticularDay = DateTimeUtil.eraseTime(tParticularDay);
			if (tParticularDay.equals(pTargetDate)) {
				if (log.isDebugEnabled()) {
					log.debug("User ParticularRecord found, TargetDate is: " + pTargetDate + ", " + "ParticularDay is: " + tParticularDay + ". ");
				}
				return tCalendarParticularRecord;
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("User ParticularRecord not found, TargetDate is: " + pTargetDate + ". ");
		}
		return null;
	}
	
	/**
	 * 取得符合条件的使用者例外时段规则
	 * 日期须在ParticularRule指定的ApplyStart与ApplyEnd范围内
	 * 而且指定DayOrderPerWeek与WeekOrderPerMonth的日期也必须与pTargetDate的星期与第几周一致
	 * @param pTargetDate
	 * @return 符合条件的ParticularRule,若找不到则回传null.
	 */
	public ParticularRule findCalendarParticularRule(Timestamp pTargetDate) {

		// The weekday and week-of-month come from Calendar.getInstance, so they follow the default
		// time zone and locale. DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, and WEEK_OF_MONTH
		// depends on the locale's first day of the week.
		pTargetDate = DateTimeUtil.eraseTime(pTargetDate);
		Calendar tTargetDateTmp = null;
		tTargetDateTmp = Calendar.getInstance();
		tTargetDateTmp.setTime(pTargetDate);

		Collection tCalendarParticularRules = this.getCalendarParticularRules();
		Iterator tIterCalendarParticularRules = tCalendarParticularRules.iterator();

		Timestamp tApplyStart = null;
		Timestamp tApplyEnd = null;
		ParticularRule tParticularRule = null;

		while(tIterCalendarParticularRules.hasNext()) {
			tParticularRule = (ParticularRule)tIterCalendarParticularRules.next();
			tApplyStart = tParticularRule.getApplyStart();
			tApplyStart = DateTimeUtil.eraseTime(tApplyStart);
			tApplyEnd = tParticularRule.getApplyEnd();
			tApplyEnd = DateTimeUtil.eraseTime(tApplyEnd);

			// The apply range is inclusive at both ends after times are erased, and both the
			// weekday and the week of month must match. Example: a rule from the 1st to the 31st
			// with weekday 2 and week 3 matches only the Monday falling in week 3 of the month.
			if(pTargetDate.compareTo(tApplyStart)>=0 && pTargetDate.compareTo(tApplyEnd)<=0
							&& tTargetDateTmp.get(Calendar.DAY_OF_WEEK)==tParticularRule.getDayOrderPerWeek()
							&& tTargetDateTmp.get(Calendar.WEEK_OF_MONTH)==tParticularRule.getWeekOrderPerMonth()){

				if (log.isDebugEnabled()) {
					log.debug("User ParticularRule found, TargetDate is: " + pTargetDate + ", "
							+ "TargetDate's DayOrderPerWeek is: " + tTargetDateTmp.get(Calendar.DAY_OF_WEEK) + ", "
							+ "TargetDate's WeekOrderPerMonth is: " + tTargetDateTmp.get(Calendar.WEEK_OF_MONTH) + ", "
							+ "ApplyStart is: " + tApplyStart + ", "
							+ "ApplyEnd is: " + tApplyEnd + ", "
							+ "DayOrderPerWeek is: " + tParticularRule.getDayOrderPerWeek() + ", "
							+ "WeekOrderPerMonth is: " + tParticularRule.getWeekOrderPerMonth() + ". ");
				}
				return tParticularRule;
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("User ParticularRule not found, TargetDate is: " + pTargetDate + ", "
					+ "TargetDate's DayOrderPerWeek is: " + tTargetDateTmp.get(Calendar.DAY_OF_WEEK) + ", "
					+ "TargetDate's WeekOrderPerMonth is: " + tTargetDateTmp.get(Calendar.WEEK_OF_MONTH) + ". ");
		}
		return null;
	}

	/**
	 * 将目前的密码以SHA1杂凑后存回.
	 */
	public void passwordEncrypt(){
		// Replaces the stored value with its SHA-1 hash string. Calling it twice hashes the hash,
		// so it should run once per new plain password.
		String tPassTmp = Crypto.hashSHA1String(this.getPassword());
		this.setPassword(tPassTmp);
	}

		/**
		 * 取得此User在所有与他关连的组织单位(Organizaion)中的员工识别序号(Employee Id).
		 * @return Map -- 在此User所属的组织中,OrganizationId及EmployeeId的集合<OrganizationId,EmployeeId> .
		 */
	public Map fetchOrganizationEmployeeIds(){
		// Keyed by organization ID. If two employee records share an organization, the one
		// iterated later overwrites the earlier one.
		Map tRtn = new HashMap();
		//取得所有的Employees
		Iterator tIterEmployees = this.getEmployees().iterator();
		Employee tEmployee = null;
		while(tIterEmployees.hasNext()){
			tEmployee = (Employee)tIterEmployees.next();
			//Map的KEY为组织的ID,值为员工的ID
			tRtn.put(tEmployee.getOrganization().getId(),tEmployee.getId());
		}
		
		return tRtn;
	}
	
	/**
	 * 计算这个使用者从一个指定时点至现在的上班时间
	 * @param pTargetDateTime 从该时间到目前的上班时间.
	 * @return 工作的秒数（根据排程,单位:秒）
	 * @throws NotFoundException 代表该User没有指定WorkCalendar.
	 */
	public long countWorkingTime (Timestamp pTargetDateTime) throws NotFoundException{
		if ( pTargetDateTime == null ) {
			throw new IllegalArgumentException("The argument 'pTargetDateTime' cannot be null");
		}
		//使用者未指定WorkCalendar时无法计算。
		if ( this.getReferCalendar() != null ){
			long tRtn = this.getReferCalendar().countWorkingTime( pTargetDateTime );
			if(log.isDebugEnabled())
				log.debug("From " + pTargetDateTime.toString() + " to now, " + this.getId() + " has " + tRtn + " seconds working time.");
			return tRtn;
		}
		else{
			throw new NotFoundException("User(id= " + this.getId() + ") does not set WorkCalendar. ");
		}
	}
	
	/**
	 * 计算这个使用者在指定的开始与结束时间之间的上班时间
	 * @param pStartDateTime 计算开始时间
	 * @param pEndDateTime 计算结束时间
	 * @return 工作的秒数（根据排程,单位:秒）
	 * @throws NotFoundException 代表该User没有指定WorkCalendar.
	 */
	public long countWorkingTime (Timestamp pStartDateTime,Timestamp pEndDateTime) throws NotFoundException{
		if ( pStartDateTime == null || pEndDateTime == null ) {
			throw new IllegalArgumentException("The argument 'pStartDateTime' and 'pEndDateTime' cannot be null");
		}
		// The interval must be strictly increasing; equal start and end times are rejected, not
		// counted as zero.
		if ( !pStartDateTime.before( pEndDateTime ) ) {
			throw new IllegalArgumentException("The argument 'pStartDateTime' must be before 'pEndDateTime'.");
		}
		//使用者未指定WorkCalendar时无法计算。
		if ( this.getReferCalendar() != null ){
			long tRtn = this.getReferCalendar().countWorkingTime( pStartDateTime,pEndDateTime );
			if(log.isDebugEnabled())
				log.debug("From " + pStartDateTime.toString() + " to " + pEndDateTime.toString() + "," + this.getId() + " has " + tRtn + " seconds working time.");
			return tRtn;
		}
		else{
			throw new NotFoundException("User(id= " + this.getId() + ") does not set WorkCalendar. ");
		}
	}

	/**
	 * 取得从指定的时间算起至指定的工作天数后的到期日。
	 * @param pFromDateTime 开始日（起算日）。
	 * @param pWorkDays		工作天数。
	 * @return 回传到期日。
	 * @throws NotFoundException 代表该User没有指定WorkCalendar.
	 */
	public java.sql.Timestamp fetchDueDate (java.sql.Timestamp pFromDateTime, int pWorkDays) throws NotFoundException{
		// The start value is checked for null only after this assignment, so a null start never
		// reaches the calendar. The count of work days is passed through unchecked.
		java.sql.Timestamp tDestDateTime = pFromDateTime;
		if ( pFromDateTime == null ) {
			throw new IllegalArgumentException("The argument 'pFromDateTime' cannot be null");
		}
		//使用者未指定WorkCalendar时无法计算。
		if ( this.getReferCalendar()!=null ){
			tDestDateTime = this.getReferCalendar().fetchDueDate( pFromDateTime,pWorkDays );
			return tDestDateTime;
		}
		else{
			throw new NotFoundException("User(id= " + this.getId() + ") does not set WorkCalendar. ");
		}
	}

  /**
   * 取得下一个可用的关系顺序值.
   * @return 目前最大关系顺序值加一.
   */
  private int getMaxRelationshipIndex()
  {
      // Starts from the collection size so that the result is always past the count, then rises to
      // the largest show index found. Example: three relationships with indexes 1, 2 and 5 start
      // at 3, rise to 5, and the method returns 6. An empty list returns 1.
      int tCurrentIndex = 0;
      if (this.getRelationships().size() > tCurrentIndex)
      {
          tCurrentIndex = this.getRelationships().size();
          Iterator tIterRelationships = this.iteratorRelationships();
          Relationship tRelationship = null;
          while (tIterRelationships.hasNext())
          {
              tRelationship = (Relationship)tIterRelationships.next();
              if (tRelationship.getShowIndex() > tCurrentIndex)
              {
                  tCurrentIndex = tRelationship.getShowIndex();
              }
          }
      }
      return tCurrentIndex + 1;
  }

  /**
   * 指定的流程是否没有以此User为代理人的流程代理定义。<br>
   * @param pProcessPackageId	指定的流程ID。
   * @param pInvokeOrganizationUnitOID			流程执行组织单位OID。
   * @return boolean True - 没有符合的流程代理定义。<br>False - 有符合的流程代理定义。
   */
  public boolean isSubstituted( java.lang.String pProcessPackageId, String pInvokeOrganizationUnitOID ) {
    // Returns true unless one of this user's own process substitute definitions names this user as
    // its substitute for the given process package. pProcessPackageId must be non-null whenever
    // there is at least one definition, because equals is called on it.
    boolean tRtn = true;

    Iterator tIterProcessSubstituteDefinitions = this.getProcessSubstituteDefinitions().iterator();
    ProcessSubstituteDefinition tProcessSubstituteDefinition = null;
    while( tIterProcessSubstituteDefinitions.hasNext() ){
      tProcessSubstituteDefinition = (ProcessSubstituteDefinition)tIterProcessSubstituteDefinitions.next();

      //如果此代理设定没有设定执行组织单位,则不比对组织单位
      if ( tProcessSubstituteDefinition.getInvokeOrganizationUnit() == null ) {
          // A definition without an invoking organization unit matches any unit, so only the
          // package ID and the substitute OID are compared.
          if ( pProcessPackageId.equals(tProcessSubstituteDefinition.getProcessPackageId()) &&
               this.getOID().equals(tProcessSubstituteDefinition.getSubstituteOID()) ){
            tRtn = false;
            break;
          }
      } else { //有设定执行组织单位,则须一并比对
          // With a unit set, its OID must also equal pInvokeOrganizationUnitOID. A null argument
          // therefore never matches such a definition.
          if ( pProcessPackageId.equals(tProcessSubstituteDefinition.getProcessPackageId()) &&
               this.getOID().equals(tProcessSubstituteDefinition.getSubstituteOID()) &&
               tProcessSubstituteDefinition.getInvokeOrganizationUnitOID().equals( pInvokeOrganizationUnitOID ) ){
            tRtn = false;
            break;
          }
      }
    }

    return tRtn;
  }
  
  /**
   * 判断代理人是否处于代理生效中的状态
   * @return 启用代理且现在时间在代理起始与结束时间之间则回传true
   */
  public boolean isSubstituteEnabled(){
    	// Unlike isPresence, both bounds here are strict and a missing start or end time means not
    	// enabled. Example: start 09:00, end 17:00, now 09:00 exactly gives false, and 12:00 gives
    	// true.
    	Timestamp tNow = DateTimeUtil.getGMTNow();
      if( this.getEnableSubstitute() == false){//若使用者没有启用代理人,直接回传false。
          return false;
      }
      //判断现在时间是否已经超过代理起始时间
      else if ( this.getStartSubstituteTime() != null && tNow.after( this.getStartSubstituteTime() ) ) {
        //判断现在时间是否在代理结束时间之前
        if ( this.getEndSubstituteTime() != null && tNow.before( this.getEndSubstituteTime() ) ) {
          return true;
        }
      }
      //否则回传false
      return false;
  }
	
	/**
	 * Custom program definitions, kept in a list: an ArrayList for DTOs, otherwise the
	 * reflectively loaded list type.
	 */
	private Collection cuzProgramDefinitions;

	public Collection getCuzProgramDefinitions(){
		if ( this.cuzProgramDefinitions == null ) {
		  if (super.isDto()) {
		  	this.cuzProgramDefinitions = new java.util.ArrayList();
		  } else {
		    try {
			    this.cuzProgramDefinitions = (Collection)
					Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
			} catch(Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
			}
		  }
		}
		
		return this.cuzProgramDefinitions;
	}

	public void setCuzProgramDefinitions(Collection pNewValue){
		this.cuzProgramDefinitions = pNewValue;
	}

	public void addCuzProgramDefinition(CuzProgramDefinition pCuzProgramDefinition ){
		if(log.isInfoEnabled())
			log.info("BeanUtil call User.java Method:addCuzProgramDefinition.");
	}
	
	public void removeCuzProgramDefinition(CuzProgramDefinition pCuzProgramDefinition )
	{
		if(log.isInfoEnabled())
			log.info("BeanUtil call User.java Method:removeCuzProgramDefinition.");
	}

}
