/*
 * A test business object with helpers that the database tests share. bind prepares a one-row
 * insert with the dialect's auto-increment SQL and typed binds, insertAndReadBack runs it through
 * executeInsertWithSequence, and read selects the row and hands each value to the dialect's setter
 * conversion, noting null columns. check then compares every field with the values bind wrote.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * A business object that the database tests write with the adapters' typed binds and read back
 * through their setter conversion.
 */
class SampleDocument implements DefAttributeSource {
	/**
	 * The order here matches the values and types arrays in bind and the null list that check
	 * expects.
	 */
	static final String COLUMNS = "NAME,CREATED,DATA,AMOUNT,QTY,ACTIVE,SIG,NOTE,TOTAL";
	/**
	 * A whole second, so it survives column types that drop milliseconds.
	 */
	static final Date CREATED = new Date(1_700_000_000_000L);
	static final byte[] DATA = { 1, 2, 3, (byte) 0xff };
	static final byte[] SIG = { 9, 8, 7 };

	private String name;
	private Date created;
	private byte[] data;
	private BigDecimal amount;
	private long qty;
	private Boolean active;
	private BinaryValue2 sig;
	/**
	 * Grows by "COLUMN," for each null column read.
	 */
	private String nulls = "";
	/**
	 * Set from setLobAttribute; stays 0 when byte arrays go through setAttribute.
	 */
	private int lobSize;

	@Override
	public String[] defAttributes() {
		return COLUMNS.split(",");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setQty(long qty) {
		this.qty = qty;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setSig(BinaryValue2 sig) {
		this.sig = sig;
	}

	/**
	 * An insert of one row, its columns bound by type code (type 13 binds CREATED as a null
	 * timestamp where the dialect's date type needs the vendor's driver).
	 */
	static PreparedStatement bind(AbstractDatabase db, Connection con, String table, String block, String sequence,
			int createdType) throws SQLException {
		SampleDocument doc = new SampleDocument();
		// The dialect's header and member add the id column and its next value where it needs
		// them, so the nine placeholders always match COLUMNS.
		PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " "
				+ db.getAutoIncrementListHeader(doc, block, true) + COLUMNS + ") VALUES "
				+ db.getAutoIncrementListMember(doc, sequence, true) + "?,?,?,?,?,?,?,?,?)");
		// CREATED is bound only for type 5; NOTE and TOTAL are always null.
		Object[] values = { "Müller & Söhne", createdType == 5 ? CREATED : null, DATA, new BigDecimal("12.50"),
				new BigDecimal(42), true, new BinaryValue2(SIG), null, null };
		// One type code per column, in the order of values.
		int[] types = { 4, createdType, 6, 8, 8, 10, 12, 4, 8 };
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				// Nulls still go through the dialect with the column's type code.
				db.setNullValue(ps, i + 1, types[i]);
			} else {
				db.setParameterValue(ps, i + 1, values[i], types[i]);
			}
		}
		return ps;
	}

	/** Inserts a row with typed binds and reads it back by the id that the insert generated. */
	static void insertAndReadBack(AbstractDatabase db, String table, String idColumn, String sequence) throws Exception {
		Connection con = db.getConnection();
		// No sequence is passed to bind and the table doubles as the block name; type 5 writes
		// CREATED.
		long id = db.executeInsertWithSequence(null, bind(db, con, table, table, null, 5), table, idColumn, sequence, con);
		assertTrue(id > 0);
		SampleDocument doc = read(db, con, table + " WHERE " + idColumn + " = " + id);
		doc.check(CREATED);
		// The byte array went through setLobAttribute, which reported its length of 4.
		assertEquals(DATA.length, doc.lobSize);
		db.releaseConnection(con);
	}

	/** Reads the row back; the null columns are noted. */
	static SampleDocument read(AbstractDatabase db, Connection con, String fromWhere) throws Exception {
		SampleDocument doc = new SampleDocument();
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT " + COLUMNS + " FROM " + fromWhere)) {
			assertTrue(rs.next());
			for (String column : COLUMNS.split(",")) {
				Object value = rs.getObject(column);
				Method setter = null;
				for (Method method : SampleDocument.class.getMethods()) {
					// COLUMNS is upper case and the setters are camel case, so names match
					// ignoring case; NOTE and TOTAL have no setter but their values are null, so
					// the missing setter is never used.
					if (method.getName().equalsIgnoreCase("set" + column)) {
						setter = method;
					}
				}
				if (value == null) {
					doc.nulls += column + ",";
				} else if (value instanceof byte[] && !(db instanceof OracleDialect)) {
					doc.lobSize = db.setLobAttribute(doc, setter, new Object[] { value }, con);
				} else {
					db.setAttribute(setter, doc, new Object[] { value }, con);
				}
			}
		}
		return doc;
	}

	void check(Date expectedCreated) {
		assertEquals("Müller & Söhne", name);
		// Compared as milliseconds, so the Date subclass that came back does not matter, and null
		// stays null.
		assertEquals(expectedCreated == null ? null : expectedCreated.getTime(), created == null ? null : created.getTime());
		assertArrayEquals(DATA, data);
		assertEquals(new BigDecimal("12.50"), amount);
		assertEquals(42, qty);
		assertEquals(Boolean.TRUE, active);
		assertArrayEquals(SIG, sig.getBytes());
		// With CREATED null it heads the list, in column order.
		assertEquals(expectedCreated == null ? "CREATED,NOTE,TOTAL," : "NOTE,TOTAL,", nulls);
	}

	int getLobSize() {
		return lobSize;
	}

	Date getCreated() {
		return created;
	}

	/** What a query asks of the dialect: a page, its order, identity and lock hints. */
	record Attributes(long getOffset, long getLimit, String getOrderColumn, boolean hasExplicitIdentity,
			boolean isNoLockAllowed) implements DefAttributeSource {
		@Override
		public String[] defAttributes() {
			return new String[0];
		}
	}
}
