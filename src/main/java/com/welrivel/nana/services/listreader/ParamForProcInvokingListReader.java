/*
 * Builds the list of formal parameters for invoking a process package. It resolves the package's
 * main process definition, loads that definition's formal parameters, and turns each one not in
 * OUT mode into a DTO that carries a display name for its data type. A caller picks the package
 * either by OID or by id; an id is first resolved to the OID of a released package. Either way,
 * the OID is stored in a field before read() and makeListResultsTO() are called, and readList
 * takes it from there. The resulting DTOs are ordered by parameter index.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.FormalParameterForProcessInvokingListDTO;
import com.welrivel.nana.domain.attachment.AttachmentDefinition;
import com.welrivel.nana.domain.workflow_definition.AttachmentType;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is for getting a FormalParameterForProcessInvokingListDTO list
 */
public class ParamForProcInvokingListReader extends AbstractListReader {

	private static NaNaLog log = NaNaLogFactory
			.getLog(ParamForProcInvokingListReader.class);

	/**
	 * Package OID shared between the public entry points and readList; each entry point overwrites
	 * it before read(), so an instance reflects only its most recent request.
	 */
	private String pProcessPackageOID = null;

	/**
	 * Read and assemble list.
	 * 
	 * @return ListResultsTO
	 * 
	 */
	public ListResultsTO getParamForProcInvokingListByOID(
			String processPackageOID) throws Exception {
		// record the processPackageOID
		this.pProcessPackageOID = processPackageOID;

		// assemble the list
		read();

		// assemble the ListResultsTO
		return makeListResultsTO();
	}

	/**
	 * The id lookup yields null when no released package has that id; that null is stored and used
	 * by readList unchanged.
	 */
	public ListResultsTO getParamForProcInvokingListById(
			String processPackageId) throws Exception {

		pProcessPackageOID = this.getPubProcessPkgOIDById(processPackageId);
		// assemble the list
		read();

		// assemble the ListResultsTO
		return makeListResultsTO();

	}

	/**
	 * @return List
	 */
	protected List readList() throws Exception {

		// Container for the DTO's
		List tFormalParameterDTOList = null;

		// sql command

		String tSelectMainProcessDefinitionIdStatement = "select mainProcessDefinitionId from ProcessPackage where OID =?";
		// Ordered newest first, so the first row gives the name of the most recently created form
		// definition with the given id.
		String tSelectFormNameSQL = "select formDefinitionName from FormDefinition where id = ? order by createdTime desc ";
		// distinct keeps each linked process definition OID only once, even if the link table
		// repeats it.
		String tSelectProcessDefinitionOIDStatement = "select distinct ProcessDefinitionOID from ProcessPackage_ProcessDef where ProcessPackageOID = ?";
		// Matches only when the row with the given OID also carries the main id, which is how the
		// loop below tests each linked definition.
		String tSelectProcessDefinitionStatement = "select OID,id from ProcessDefinition where id =? and OID = ?";
		PreparedStatement tPrepStmt = null;
		PreparedStatement tPrepStmt0 = null;
		PreparedStatement tSelectProcessDefinitionPrepStmt = null;
		PreparedStatement tSelectFormNamePrepStmt = null;
		// All four statements come from this one helper, whose releaseResource is called in the
		// finally block on every exit path.
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

		try {
			// execute the query
			log
					.debug("Prepare statement sql command: "
							+ tSelectMainProcessDefinitionIdStatement + ". ");

			tPrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectMainProcessDefinitionIdStatement);

			// The form-name and definition statements are prepared once here and re-executed
			// inside the loops below with new parameters.
			tSelectFormNamePrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectFormNameSQL);

			tSelectProcessDefinitionPrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectProcessDefinitionStatement);

			tPrepStmt0 = tJdbcHelper
					.createPrepareStatement(tSelectProcessDefinitionOIDStatement);

			tPrepStmt.setString(1, pProcessPackageOID);

			ResultSet tMainProcessDefinitionIdRS = tPrepStmt.executeQuery();
			log.debug("Execute query success. ");

			String tMainProcessDefinitionId = null;

			// Only the first row is used.
			if (tMainProcessDefinitionIdRS.next()) {
				tMainProcessDefinitionId = tMainProcessDefinitionIdRS
						.getString("mainProcessDefinitionId");

				// Close the result set.
				close(tMainProcessDefinitionIdRS);
			}

			// An empty id is treated like a missing one, so readList fails with BaseException
			// before any parameter query runs.
			if (tMainProcessDefinitionId == null
					|| "".equals(tMainProcessDefinitionId)) {

				throw new BaseException(
						"The mainProcessDefinitionId belong the processpackage(OID: "
								+ pProcessPackageOID + ") is null or empty.");
			} else {
				tPrepStmt0.setString(1, pProcessPackageOID);

				ResultSet tProcessDefinitionOIDRS = tPrepStmt0.executeQuery();

				String tMainProcessDefinitionOID = "";
				String tProcessDefinitionOID = "";

				// Walks the definitions linked to the package and stops at the first whose row
				// also has the main id. For example, with links A and B where only B has the main
				// id, A's query returns no row and B becomes the main OID.
				while (tProcessDefinitionOIDRS.next()) {
					tProcessDefinitionOID = tProcessDefinitionOIDRS
							.getString("ProcessDefinitionOID");

					// Parameter 1 is set again on each pass although it never changes; parameter 2
					// carries the current candidate OID.
					tSelectProcessDefinitionPrepStmt.setString(1,
							tMainProcessDefinitionId);

					tSelectProcessDefinitionPrepStmt.setString(2,
							tProcessDefinitionOID);

					ResultSet tProcessDefinitionRS = tSelectProcessDefinitionPrepStmt
							.executeQuery();

					if (tProcessDefinitionRS.next()) {
						tMainProcessDefinitionOID = tProcessDefinitionOID;

						// Close the result set.
						close(tProcessDefinitionRS);
						break;
					}
				}

				// Close the result set.
				close(tProcessDefinitionOIDRS);
				// The empty start value remains only when no linked definition matched, which is
				// reported as a BaseException.
				if ("".equals(tMainProcessDefinitionOID)) {
					throw new BaseException(
							"Cannot find processDefinitionOID belong the processpackage(OID: "
									+ pProcessPackageOID + ").");
				}

				// OQL text with the definition OID embedded between double quotes, run through the
				// object helper rather than JDBC.
				String tOQLString = "select o from com.welrivel.nana.domain.workflow_definition.FormalParameter where containerOID = \""
						+ tMainProcessDefinitionOID + "\"";
				Collection tFormalParameters = null;

				try {
					tFormalParameters = getObjectHelper().findCollection(
							tOQLString);
				} catch (PersistenceException e) {
					// Wraps the persistence failure with the helper's class name and the method
					// name so the cause is kept.
					throw new BaseException(getObjectHelper().getClass()
							.getName(), "findCollection()", e);
				}

				// Sized for every parameter; OUT parameters are skipped, so the list can end up
				// shorter than this capacity.
				tFormalParameterDTOList = new ArrayList(tFormalParameters
						.size());

				Iterator tIterFormalParameters = tFormalParameters.iterator();

				// This variable is used to indicate that
				// FormTypeFormDefinitionName have been read for how many
				// FormDefinition.
				int tFetchCount = 0;
				while (tIterFormalParameters.hasNext()) {
					FormalParameter tFormalParameter = (FormalParameter) tIterFormalParameters
							.next();
					// Parameters in OUT mode are excluded; every other mode is listed.
					if (!ParameterMode.OUT.equals(tFormalParameter.getMode())) {
						IDataType tDataType = tFormalParameter.getDataType();
						// Stays empty for data types other than forms and attachments, and for
						// forms whose id has no FormDefinition row.
						String tFormalParameterDataTypeName = "";

						if (tDataType instanceof FormType) {
							FormType tFormType = (FormType) tDataType;

							// Set the parameter of
							// tSelectFormNamePrepStmt.
							// Because the fetched FormDefinition of first time
							// does NOT need to clear parameters.
							if (tFetchCount > 0) {
								tSelectFormNamePrepStmt.clearParameters();
							}
							tFetchCount++;
							tSelectFormNamePrepStmt.setString(1, tFormType
									.getFormDefinitionId());

							ResultSet tFormNameRS = tSelectFormNamePrepStmt
									.executeQuery();

							if (tFormNameRS.next()) {
								tFormalParameterDataTypeName = tFormNameRS
										.getString("formDefinitionName");
							}

							// Close the result set.
							close(tFormNameRS);
						} else if (tDataType instanceof AttachmentType) {
							// Attachment types take their name straight from the attachment
							// definition, with no extra query.
							AttachmentType tAttachmentType = (AttachmentType) tDataType;
							AttachmentDefinition tAttachmentDefinition = tAttachmentType
									.getAttachmentDefinition();

							tFormalParameterDataTypeName = tAttachmentDefinition
									.getName();

						}

						// Each DTO is inserted before the first DTO with a higher index, so the list
						// stays ordered by index whatever order the collection returns them in.
						FormalParameterForProcessInvokingListDTO tParamListDTO = new FormalParameterForProcessInvokingListDTO(
								tFormalParameter.getOID(), tFormalParameter
										.getDataType(), tFormalParameter
										.getDescription(), tFormalParameter
										.getId(), tFormalParameter.getIndex(),
								tFormalParameterDataTypeName);
						// For example, parameters arriving with indexes 2, 0 and 1 give [2], then
						// [0, 2], then [0, 1, 2]. Because the test is strict, a parameter whose
						// index equals an existing one goes after it, keeping arrival order among
						// ties.
						int tPos = 0;
						while (tPos < tFormalParameterDTOList.size()
								&& ((FormalParameterForProcessInvokingListDTO) tFormalParameterDTOList
										.get(tPos)).getIndex() < tFormalParameter.getIndex()) {
							tPos++;
						}
						tFormalParameterDTOList.add(tPos, tParamListDTO);
					}
				}

			}

		} catch (SQLException e) {

			// Only SQLException is logged here; BaseException and other failures pass through
			// unlogged, though all of them still reach the finally block.
			log.error(e);

			throw e;
		}

		finally {
			tJdbcHelper.releaseResource();
		}

		// Non-null on every normal return, since each path that leaves the list unassigned throws.
		return tFormalParameterDTOList;

	}

	/**
	 * Returns the OID of the first package with that id whose header is RELEASED, or null if there
	 * is none; a missing package raises no exception here.
	 */
	private String getPubProcessPkgOIDById(String processPkgId) throws Exception {

		String tOID = null;

		// Declaration
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStmt = null;

		// sql command
		String tSelectPublishedProcessPackageOID = "select ProcessPackage.OID from ProcessPackage, RedefinableHeader where ProcessPackage.id = ? and ProcessPackage.redefinableHeaderOID = RedefinableHeader.OID and RedefinableHeader.publicationStatus = 'RELEASED'";

		try {
			// execute the query
			log.debug("Prepare statement sql command: "
					+ tSelectPublishedProcessPackageOID + ". ");

			tPrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectPublishedProcessPackageOID);

			tPrepStmt.setString(1, processPkgId);

			ResultSet tRS = tPrepStmt.executeQuery();
			log.debug("Execute query success. ");

			String tPublishedProcessPackageOID = null;

			if (tRS.next()) {
				tPublishedProcessPackageOID = tRS.getString("OID");
			}

			// Close the result set.
			close(tRS);

			tOID = tPublishedProcessPackageOID;

		} finally {

			// release resource
			tJdbcHelper.releaseResource();
		}

		return tOID;

	}
}
