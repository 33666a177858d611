/*
 * Supplies the concrete database setup for the base content provider. It builds a DBConfig from
 * the shared database name and authority with five table schemas, then hands it to DBFactory along
 * with the provider's context.
 */
package cn.draratra.buyer.core.provider;

import cn.draratra.buyer.core.db.DBConfig;
import cn.draratra.buyer.core.db.DBFactory;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.CategoryHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.StoreMenuHelper;

public class BQProvider extends BaseProvider {
	@Override
	public void configureDatabase() {
		DBConfig dbconfig = new DBConfig.Builder()
				.setName(databaseName)
				.setVersion(1)
				.setKey(authority)
				.setVersion(10)

				.addTable(ReceiverAddressHelper.Columns.TABLE_SCHEMA)
				.addTable(BQStoreHelper.Columns.TABLE)
				.addTable(DestSearchHelper.Columns.TABLE)
				.addTable(StoreMenuHelper.Columns.TABLE)
				.addTable(CategoryHelper.CategoryColumns.TABLE)
				.build();
		// Must complete before BaseProvider.onCreate reads the factory config, or onCreate throws
		// for a missing config.
		DBFactory.init(getContext(), dbconfig);
	}
}
