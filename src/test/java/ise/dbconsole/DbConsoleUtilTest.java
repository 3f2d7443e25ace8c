/*
 * Stores DbInfo objects through DbConsoleUtil into the preferences area and reads them back,
 * checking export to files, removal, import, and the order of saved queries. The store helper
 * builds a configuration with one user, sa with password pw, selected, plus the given number of
 * queries, then persists it before returning it.
 */
package ise.dbconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ise.dbconsole.to.DbInfo;
import ise.dbconsole.to.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stored configurations, in the preferences folder the build gives the tests.
 */
public class DbConsoleUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DbInfo store( String id, int queries ) {
		DbInfo info = new DbInfo();
		info.setId( id );
		info.setName( "name" + id );
		info.setUrl( "jdbc:h2:mem:" + id );
		info.setDriver( "org.h2.Driver" );
		User user = new User();
		user.setUsername( "sa" );
		user.setPassword( "pw" );
		info.addUser( user );
		info.setUser( user );
		for ( int i = 0; i < queries; i++ ) {
			// getSavedQueries returns the live list, so these additions are what storeDbInfo
			// saves.
			info.getSavedQueries().add( "select " + i + ";" );
		}
		DbConsoleUtil.storeDbInfo( info );
		return info;
	}

	@Test
	public void configurationsAreExportedRemovedAndImported() throws Exception {
		DbInfo info = store( "19", 1 );
		File one = folder.newFile(), all = folder.newFile();
		DbConsoleUtil.exportDbInfo( info, one.getPath() );
		// The full export is taken before removal, so importing it can bring the configuration
		// back.
		DbConsoleUtil.exportConfig( all.getPath() );
		assertTrue( Files.readString( one.toPath() ).contains( "jdbc:h2:mem:19" ) );

		DbConsoleUtil.removeDbConfig( info );
		List list = DbConsoleUtil.getDbConfigurations();
		// Passes whether the list is null or merely lacks the entry; DbInfo equality goes by id.
		assertFalse( list != null && list.contains( info ) );

		DbConsoleUtil.importConfig( all.getPath() );
		DbInfo back = DbConsoleUtil.getDbConfiguration( "19" );
		assertEquals( "name19", back.getName() );
		assertEquals( "pw", back.getUser().getPassword() );
		// The saved queries must come back equal in both content and order.
		assertEquals( info.getSavedQueries(), back.getSavedQueries() );
	}

	@Test
	public void savedQueriesComeBackInTheirOrder() {
		// Twelve queries reach two-digit positions, where numeric order and text order differ.
		ArrayList queries = store( "order", 12 ).getSavedQueries();
		assertEquals( queries, DbConsoleUtil.getDbConfiguration( "order" ).getSavedQueries() );
	}
}
