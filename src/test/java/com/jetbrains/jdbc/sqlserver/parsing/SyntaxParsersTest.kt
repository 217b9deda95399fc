/*
 * Pins down the SQL Server parsers. JdbcSyntaxParser turns {call} escapes into EXEC text and
 * reports the procedure name and whether "? =" is present. TsqlSyntaxParser recognises native
 * EXEC. LimitSyntaxParser turns {limit} into OFFSET FETCH, and ParametersPositionProvider finds ?
 * markers. Unhandled SQL gives isSuccessful false, while malformed escapes throw SQLException.
 */
package com.jetbrains.jdbc.sqlserver.parsing

import com.jetbrains.jdbc.base.models.RdFullyQualifiedName
import com.jetbrains.jdbc.base.models.RdParsedStatement
import com.jetbrains.jdbc.sqlserver.SqlServerStatementParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.sql.SQLException

class SyntaxParsersTest {
  @Test
  fun `call escapes become EXEC with the procedure name and return-value flag`() {
    // Surrounding spaces and an upper-case keyword are accepted. The argument parentheses are
    // dropped, but the ')' inside 'a)b' and the nested (1) stay as written.
    val withReturn = JdbcSyntaxParser.parse(" {? = CALL [my db].\"dbo\".p(?, 'a)b', (1))} ")
    assertTrue(withReturn.isSuccessful)
    assertEquals("EXEC ? = [my db].\"dbo\".p ?, 'a)b', (1)", withReturn.nativeSql)
    // The name splits into procedure p, database "my db" and schema dbo, with the delimiters that
    // nativeSql keeps stripped off.
    assertEquals(RdFullyQualifiedName("p", "my db", "dbo"), withReturn.procedureName)
    assertEquals(true, withReturn.hasReturnValueSyntax)

    val plain = JdbcSyntaxParser.parse("{call [a]]b]()}")
    // Empty parentheses leave no argument text, and the doubled ]] inside brackets stands for one
    // ] in the name.
    assertEquals("EXEC [a]]b]", plain.nativeSql)
    assertEquals(RdFullyQualifiedName("a]b"), plain.procedureName)
    assertEquals(false, plain.hasReturnValueSyntax)

    assertEquals(RdFullyQualifiedName("p", "db"), JdbcSyntaxParser.parse("{call db..p}").procedureName)
  }

  @Test
  fun `other SQL and other escapes are not parsed as calls`() {
    assertFalse(JdbcSyntaxParser.parse("select 1").isSuccessful)
    // Neither plain SQL nor a non-call escape throws; both just report isSuccessful false.
    assertFalse(JdbcSyntaxParser.parse("{fn now()}").isSuccessful)
  }

  @Test
  fun `malformed call escapes throw`() {
    // Unbalanced parentheses, braces or quotes, a missing name or keyword, trailing text and a
    // four-part name all throw.
    for (sql in listOf("{call p(?}", "{call}", "{? = p}", "{? call p}", "{call p} select 1", "{call p", "{call a.b.c.d}", "{call p('x)}", "{call_p}")) {
      assertThrows<SQLException>(sql) { JdbcSyntaxParser.parse(sql) }
    }
    // An unknown escape keyword throws, unlike {fn}, with a message naming it.
    val unknown = assertThrows<SQLException> { JdbcSyntaxParser.parse("{foo p}") }
    assertTrue(unknown.message!!.contains("foo"))
  }

  @Test
  fun `native EXEC calls keep their text`() {
    val withReturn = TsqlSyntaxParser.parse("exec ? = dbo.p ?, 1")
    assertTrue(withReturn.isSuccessful)
    assertEquals("exec ? = dbo.p ?, 1", withReturn.nativeSql)
    assertEquals(RdFullyQualifiedName("p", null, "dbo"), withReturn.procedureName)
    assertEquals(true, withReturn.hasReturnValueSyntax)

    val intoVariable = TsqlSyntaxParser.parse("EXECUTE @r = [p];")
    assertEquals(RdFullyQualifiedName("p"), intoVariable.procedureName)
    // Only "? =" counts as return-value syntax; assigning the return code to a variable does not.
    assertEquals(false, intoVariable.hasReturnValueSyntax)

    for (sql in listOf("exec ('select 1')", "exec @procedure", "execute_me p", "select 1")) {
      assertFalse(TsqlSyntaxParser.parse(sql).isSuccessful, sql)
    }
  }

  @Test
  fun `limit escapes become OFFSET FETCH on their own query level`() {
    // With no ORDER BY, "ORDER BY (SELECT NULL)" is added, since T-SQL takes OFFSET FETCH only
    // after one. The offset defaults to 0.
    assertEquals(
      "select a from t ORDER BY (SELECT NULL) OFFSET 0 ROWS FETCH NEXT 10 ROWS ONLY",
      LimitSyntaxParser.translateLimit("select a from t {limit 10}")
    )
    assertEquals(
      "select a from t order by a OFFSET 5 ROWS FETCH NEXT ? ROWS ONLY",
      LimitSyntaxParser.translateLimit("select a from t order by a { LIMIT ? offset 5 }")
    )
    // The subquery's own order by does not count for the outer level, which still gets its ORDER
    // BY.
    assertEquals(
      "select * from (select a from t order by a offset 0 rows) x ORDER BY (SELECT NULL) OFFSET 0 ROWS FETCH NEXT 2 ROWS ONLY",
      LimitSyntaxParser.translateLimit("select * from (select a from t order by a offset 0 rows) x {limit 2}")
    )
    // Escapes inside literals, bracketed names and comments, and escapes other than limit, come
    // back unchanged.
    val untouched = "select '{limit 1}', [{limit 1}] -- {limit 1}\n/* {limit 1} */ {fn now()}"
    assertEquals(untouched, LimitSyntaxParser.translateLimit(untouched))
  }

  @Test
  fun `malformed limit escapes throw`() {
    for (sql in listOf("select a {limit}", "select a {limit x}", "select a {limit 1 skip 2}", "select a {limit 1", "select a {limit 1 offset}", "select a {limit ? offset ?}")) {
      assertThrows<SQLException>(sql) { LimitSyntaxParser.translateLimit(sql) }
    }
  }

  @Test
  fun `parameter markers inside literals, quoted names and comments are skipped`() {
    val sql = "select ?, '?''?', \"?\", [?]]?], N'?' -- ?\n/* ? /* ? */ ? */?"
    assertEquals(listOf(7, sql.length - 1), ParametersPositionProvider.getParameterPositions(sql))
    // An unclosed literal swallows the rest, giving no markers and no error.
    assertEquals(emptyList<Int>(), ParametersPositionProvider.getParameterPositions("select 'unclosed ?"))
  }

  @Test
  fun `statement parser takes positions from the native call and falls back to the raw SQL`() {
    // Positions index the EXEC text: in "EXEC ? = p ?" the markers sit at 5 and 11.
    assertEquals(
      RdParsedStatement("EXEC ? = p ?", listOf(5, 11), RdFullyQualifiedName("p"), true),
      SqlServerStatementParser.parseSqlWithParams("{? = call p(?)}")
    )
    // The marker at 7 comes before the escape, so its index is the same in the input and in the
    // translated text.
    assertEquals(
      RdParsedStatement("select ? from t ORDER BY (SELECT NULL) OFFSET 0 ROWS FETCH NEXT 1 ROWS ONLY", listOf(7), null, false),
      SqlServerStatementParser.parseSqlWithParams("select ? from t {limit 1}")
    )
    assertEquals("EXEC p 1", SqlServerStatementParser.translateSql("{call p(1)}"))
  }
}
