package com.welrivel.nana.services.listreader;

/**
 * MatchItem contains the parameters information for an invoke.
 * Every MatchItem is a parameter collection for a parameter of the invoking trigger.
 *
 */
class MatchItem
{
    /**
     * The class is package-private, so only code in this package can create or read a MatchItem.
     * No method checks or converts a value; null and empty strings are stored and returned exactly
     * as given.
     */
    private String formInstanceOID;

	private String formDefOID;
	private String formDefId;
	private String formDefName;

	private String relationManOID;
	private String requesterOID;

	private String processPkgId;
	private String processPkgName;
	private String processPkgOID;

	private String processInstanceOID;
	/**
	 * Held as a String whatever the form field's own type, so any numeric or date comparison has
	 * to be done by the reader.
	 */
	private String formFieldValue;

	private String subject;
	private String serialNumber;
	/**
	 * A primitive int reads 0 until setCurrentState is called, so an unset item cannot be told
	 * apart from one set to state 0.
	 */
	private int currentState;

    /**
     * Builds an empty item: every String field starts null and currentState starts 0. Callers then
     * fill it field by field through the setters.
     */
    public MatchItem()
    {
    }

    /**
     * Return the value of the CurrentState.
     *
     * @return The value of the CurrentState.
     */
    public int getCurrentState()
    {
        return this.currentState;
    }

    /**
     * Return the value of the FormDefId.
     *
     * @return The value of the FormDefId.
     */
    public String getFormDefId()
    {
        return this.formDefId;
    }

    /**
     * Return the value of the FormDefName.
     *
     * @return The value of the FormDefName.
     */
    public String getFormDefName()
    {
        return this.formDefName;
    }

    /**
     * Return the value of the FormDefOID.
     *
     * @return The value of the FormDefOID.
     */
    public String getFormDefOID()
    {
        return this.formDefOID;
    }

    /**
     * Return the value of the FormFieldValue.
     *
     * @return The value of the FormFieldValue.
     */
    public String getFormFieldValue()
    {
        return this.formFieldValue;
    }

    /**
     * Return the value of the ProcessInstanceOID.
     *
     * @return The value of the ProcessInstanceOID.
     */
    public String getProcessInstanceOID()
    {
        return this.processInstanceOID;
    }

    /**
     * Return the value of the ProcessPkgId.
     *
     * @return The value of the ProcessPkgId.
     */
    public String getProcessPkgId()
    {
        return this.processPkgId;
    }

    /**
     * Return the value of the ProcessPkgName.
     *
     * @return The value of the ProcessPkgName.
     */
    public String getProcessPkgName()
    {
        return this.processPkgName;
    }

    /**
     * Return the value of the ProcessPkgOID.
     *
     * @return The value of the ProcessPkgOID.
     */
    public String getProcessPkgOID()
    {
        return this.processPkgOID;
    }

    /**
     * Return the value of the RelationManOID.
     *
     * @return The value of the RelationManOID.
     */
    public String getRelationManOID()
    {
        return this.relationManOID;
    }

    /**
     * Return the value of the RequesterOID.
     *
     * @return The value of the RequesterOID.
     */
    public String getRequesterOID()
    {
        return this.requesterOID;
    }


    /**
     * Return the value of the FormInstanceOID.
     *
     * @return The value of the FormInstanceOID.
     */
    public String getFormInstanceOID()
    {
        return this.formInstanceOID;
    }

    /**
     * Return the value of the subject.
     *
     * @return The value of the subject.
     */
    public String getSubject()
    {
        return this.subject;
    }

    /**
     * Return the value of the serial Number.
     *
     * @return The value of the serial number.
     */
    public String getSerailNumber()
    {
        // Callers reach serialNumber through this getter name. The matching setter is
        // setSerialNumber, so tools that pair getters and setters by name treat them as two
        // different properties.
        return this.serialNumber;
    }


    /**
     * Set the RequesterOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setRequesterOID(final String pNewValue)
    {
        this.requesterOID = pNewValue;
    }

    /**
     * Set the RelationManOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setRelationManOID(final String pNewValue)
    {
        this.relationManOID = pNewValue;
    }

    /**
     * Set the ProcessPkgOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setProcessPkgOID(final String pNewValue)
    {
        this.processPkgOID = pNewValue;
    }

    /**
     * Set the ProcessPkgName of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setProcessPkgName(final String pNewValue)
    {
        this.processPkgName = pNewValue;
    }

    /**
     * Set the ProcessPkgId of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setProcessPkgId(final String pNewValue)
    {
        this.processPkgId = pNewValue;
    }

    /**
     * Set the ProcessInstanceOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setProcessInstanceOID(final String pNewValue)
    {
        this.processInstanceOID = pNewValue;
    }

    /**
     * Set the FormFieldValue of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setFormFieldValue(final String pNewValue)
    {
        this.formFieldValue = pNewValue;
    }

    /**
     * Set the FormDefOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setFormDefOID(final String pNewValue)
    {
        this.formDefOID = pNewValue;
    }

    /**
     * Set the FormDefName of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setFormDefName(final String pNewValue)
    {
        this.formDefName = pNewValue;
    }

    /**
     * Set the FormDefId of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setFormDefId(final String pNewValue)
    {
        this.formDefId = pNewValue;
    }

    /**
     * Set the CurrentState of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setCurrentState(final int pNewValue)
    {
        this.currentState = pNewValue;
    }

   /**
     * Set the FormInstanceOID of this MatchItem.
     *
     * @param pNewValue Value to set.
     */
    public void setFormInstanceOID(final String pNewValue)
    {
        this.formInstanceOID = pNewValue;
    }

    /**
    * Set the Subject of this MatchItem.
    *
    * @param pNewValue Value to set.
    */
   public void setSubject(final String pNewValue)
   {
       this.subject= pNewValue;
   }

   /**
    * Set the serial Number of this MatchItem.
    *
    * @param pNewValue Value to set.
    */
   public void setSerialNumber(final String pNewValue)
   {
       this.serialNumber = pNewValue;

   }

}
