/*
 * Keeps a per-user assignment count within one StrategyAssignInstance, linked both by object and
 * by containerOID. addAnAssignment raises this count by one and then asks the container to raise
 * its own, so each call moves both counts together.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

    public class AssignmentNoPerPerson extends PersistentObject
    {
        /**
         * Must be set before addAnAssignment is called. With it null, that call throws
         * NullPointerException after this count has already gone up.
         */
        private StrategyAssignInstance container;
        private String containerOID;
        /**
         * Starts at 0, so the first addAnAssignment call makes it 1.
         */
        private int assignmentNo = 0;
        private String userOID;
        // Fields---------------------------------------------------------------
    
        public String getContainerOID()
        {
            return this.containerOID;
        }
    
        public void setContainerOID(String pNewValue)
        {
            this.containerOID = pNewValue;
        }
    
        public StrategyAssignInstance getContainer()
        {
            return this.container;
        }
    
        public void setContainer(StrategyAssignInstance pNewValue)
        {
            this.container = pNewValue;
        }
    
         public  String getUserOID()
         {
             return this.userOID;
         }
        
          public  void setUserOID(String pNewValue)
          {
              this.userOID = pNewValue;
          }
         
        
    
        public int getAssignmentNo()
        {
            return this.assignmentNo;
        }
    
        public void setAssignmentNo(int pNewValue)
        {
            this.assignmentNo = pNewValue;
        }
    
        /**
         * Counts one more assignment for this person and for the container.
         */
        public void addAnAssignment()
        {
            // This person's count rises first, and then the container's total is raised, so a
            // failure in the container call leaves only this count changed.
            this.setAssignmentNo(this.getAssignmentNo() + 1);
    
            this.getContainer().addAnAssignment();
        }
    }
