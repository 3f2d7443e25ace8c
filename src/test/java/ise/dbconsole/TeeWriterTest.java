/*
 * Checks that each write form, whether whole string, single char, string slice or char-array
 * slice, reaches both writers, so each ends with "abcdefg".
 */
package ise.dbconsole;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class TeeWriterTest {

	@Test
	public void writesEverythingToBothWriters() throws Exception {
		StringWriter left = new StringWriter(), right = new StringWriter();
		TeeWriter tee = new TeeWriter( left, right );
		tee.write( "ab" );
		tee.write( 'c' );
		// Offset 1 and length 2 take "de" from "xdex".
		tee.write( "xdex", 1, 2 );
		tee.write( new char[] { 'f', 'g' }, 0, 2 );
		tee.close();
		assertEquals( "abcdefg", left.toString() );
		assertEquals( "abcdefg", right.toString() );
	}
}
