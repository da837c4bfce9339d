/*
 * Lets log4j choose a logger repository on each call. If a NaNaLogFactory is cached for the
 * current context class loader, the NaNa repository is used; otherwise the repository given at
 * construction is used.
 */
package com.welrivel.nana.util.logging;

import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;

public class NaNaLog4jRepositorySelector implements RepositorySelector
{
	protected LoggerRepository originalLoggerRepository = null;

	public NaNaLog4jRepositorySelector(LoggerRepository pOriginalLoggerRepository)
	{
		originalLoggerRepository = pOriginalLoggerRepository;
	}

	public LoggerRepository getLoggerRepository()
	{
		ClassLoader tClassLoader = NaNaLogFactory.getContextClassLoader();
		// A null class loader never finds a cache entry, so it also falls back to the original
		// repository.
		NaNaLogFactory tCachedNaNaLogFactory = NaNaLogFactory.getCachedFactory(tClassLoader);
		if (tCachedNaNaLogFactory == null)
		{
			NaNaLog tLog = NaNaLogFactory.getLog(NaNaLog4jRepositorySelector.class);
			if (tLog.isDebugEnabled())
			{
				tLog.debug("Can not get cache Factory for ClassLoader " + tClassLoader
						+ " return original one " + originalLoggerRepository);
			}
			return originalLoggerRepository;
		} else
		{
			return NaNaLogFactory.getFactory().getNaNaLogRepository();
		}
	}

}
