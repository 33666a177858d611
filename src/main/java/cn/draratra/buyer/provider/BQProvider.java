/*
 * Supplies the concrete database setup for the shared provider: init() builds a DatabaseConfig
 * naming the database, authority, version and five tables, and hands it to DatabaseManager before
 * BaseProvider.onCreate reads that config back.
 */
package cn.draratra.buyer.provider;

import cn.draratra.buyer.db.DatabaseConfig;
import cn.draratra.buyer.db.DatabaseManager;
import cn.draratra.buyer.db.dao.AddressStore;
import cn.draratra.buyer.db.dao.CartTable;
import cn.draratra.buyer.db.dao.GoodsTable;
import cn.draratra.buyer.db.dao.SearchTable;
import cn.draratra.buyer.db.dao.StoreCache;

public class BQProvider extends BaseProvider {


	@Override
	public void init() {
	    DatabaseConfig conf = new DatabaseConfig.DatabaseConfigBuilder()
			.setDbName(sDBNAME)
			.setVersion(1)
			.setAuthority(sAuthority)
			.setVersion(10)
			.addTable(AddressStore.AddressTable.TABLE)
			.addTable(StoreCache.StoreCallback.TABLE)
			.addTable(CartTable.CartTableInfo.TABLE)
			.addTable(GoodsTable.GoodsTableInfo.TABLE)
			.addTable(SearchTable.SearchTableInfo.TABLE)
			.build();
		// This has to happen inside init(), because onCreate calls getConfig right after and
		// throws if nothing was registered.
		DatabaseManager.init(getContext(), conf);
	}

}
