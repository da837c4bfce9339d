/*
 * Turns a Trinity request element into one reflective call on TrinityManagerLocal. The
 * RequestMethod text gives the method name. The first element inside RequestContent names a class
 * in CompanyDto's package, and BeanUtils copies each of its child elements onto the property with
 * the same name. The first public method with that name that takes one parameter the DTO fits is
 * invoked on the bean from ServiceLocator, and its result is wrapped as XML. Every failure inside
 * the try ends in throwException, which always throws FailToInvokeAppException.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import com.welrivel.nana.data_transfer.triNa.CompanyDto;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.AbstractMethod;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.XmlHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Trinity's request to update NaNa's organization data, run by TrinityManager:
 * <pre>
 * &lt;Request&gt;&lt;RequestMethod&gt;createCompany&lt;/RequestMethod&gt;&lt;RequestContent&gt;
 *   &lt;CompanyDto&gt;&lt;companyCode&gt;C01&lt;/companyCode&gt;&lt;name&gt;...&lt;/name&gt;&lt;/CompanyDto&gt;
 * &lt;/RequestContent&gt;&lt;/Request&gt;
 * </pre>
 * RequestMethod names the TrinityManager operation taking one DTO (createCompany, updateUser,
 * queryUserRoleH...), the element in RequestContent is that DTO (a class of data_transfer.triNa),
 * its child elements its properties. The answer is
 * &lt;Response&gt;&lt;ReturnStatus&gt;Y&lt;/ReturnStatus&gt;[the XML of the result]&lt;/Response&gt;.
 */
public class MethodUpdateNaNaOrgData extends AbstractMethod {

	private static final long serialVersionUID = 1L;

	public void iniRefSystem() {
		setRefSystem(IntegratedSys.SYS_TRINITY);
	}

	public Object runMethod(Object pInput) throws FailToInvokeAppException {
		Element tRequest = (Element) pInput;
		// Only the first RequestMethod element counts. This line sits outside the try, so a
		// missing element surfaces as a NullPointerException rather than through throwException.
		String tName = tRequest.getElementsByTagName("RequestMethod").item(0).getTextContent().trim();
		try {
			Node tDtoEle = tRequest.getElementsByTagName("RequestContent").item(0).getFirstChild();
			// Skips whitespace text and comments before the DTO element. With no element child the
			// loop reaches null, and the NullPointerException that follows is reported by the
			// generic catch as an unreadable request.
			while (!(tDtoEle instanceof Element)) {
				tDtoEle = tDtoEle.getNextSibling();
			}
			Object tDto = Class.forName(CompanyDto.class.getPackage().getName() + "." + tDtoEle.getNodeName()).newInstance();
			for (Node tNode = tDtoEle.getFirstChild(); tNode != null; tNode = tNode.getNextSibling()) {
				if (tNode instanceof Element) {
					// BeanUtils converts each element's text to the type of the property with the
					// same name: for example, companyCode C01 becomes setCompanyCode("C01").
					BeanUtils.setProperty(tDto, tNode.getNodeName(), tNode.getTextContent());
				}
			}
			// Overloads with the same name are told apart by checking that the DTO is an instance
			// of the single parameter's type.
			for (Method tMethod : TrinityManagerLocal.class.getMethods()) {
				if (tMethod.getName().equals(tName) && tMethod.getParameterTypes().length == 1
						&& tMethod.getParameterTypes()[0].isInstance(tDto)) {
					Object tResult = tMethod.invoke(ServiceLocator.getInstance().getTrinityManagerLocal(), tDto);
					return "<Response><ReturnStatus>Y</ReturnStatus>"
							+ (tResult == null ? "" : XmlHelper.getInstance().object2Xml(tResult)) + "</Response>";
				}
			}
			return throwException("TrinityManager has no " + tName + " taking a " + tDtoEle.getNodeName(), null);
		} catch (InvocationTargetException e) {
			return throwException("Trinity's " + tName + " failed: " + e.getCause(), e.getCause());
		} catch (FailToInvokeAppException e) {
			// The FailToInvokeAppException thrown at the end of the try is rethrown as is, so the
			// generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			return throwException("Trinity's " + tName + " request can not be read: " + e, e);
		}
	}

	/**
	 * Always throws. The Object return type lets callers write return throwException(...), so
	 * every path of runMethod ends in a return.
	 */
	protected Object throwException(String pMsg, Throwable pCause) throws FailToInvokeAppException {
		throw new FailToInvokeAppException(pMsg, pCause);
	}
}
