/*
 * Prints a sample of runtime calls as translated expressions make them: first local arithmetic,
 * comparison, date and text helpers, then global functions answered by the remote expression
 * service. Only the second block depends on the service.
 */
import com.path.expression.common.PBGlobal;
import com.path.expression.lib.util.DateUtil;
import com.path.expression.translator.RuntimeUtils;

import java.math.BigDecimal;
import java.util.Date;

// Calls the runtime as translated expressions do; the remote functions need the stand-in service running.
public class Example {
	public static void main(String[] args) throws Exception {
		System.out.println("add(\"Total: \", 12.50)     = " + RuntimeUtils.add("Total: ", new BigDecimal("12.50")));
		// One divided by three does not terminate, so the quotient is rounded to 100 decimal
		// places and this prints 100.
		System.out.println("div(1, 3) scale          = " + RuntimeUtils.div(BigDecimal.ONE, new BigDecimal(3)).scale());
		System.out.println("between(5, 1, 10)        = " + RuntimeUtils.between(new BigDecimal(5), BigDecimal.ONE, BigDecimal.TEN));
		Date valueDate = RuntimeUtils.toDate("2026-12-14");
		System.out.println("format(toDate(...))      = " + DateUtil.format(valueDate, "dd/MM/yyyy"));
		// With 10 characters per line and 3 lines the result is "the quick", "brown fox", "jumps"
		// joined by CRLF, shown here joined by " | ".
		System.out.println("f_wrap_text              = " + PBGlobal.f_wrap_text("the quick brown fox jumps", BigDecimal.TEN, new BigDecimal(3)).replace("\r\n", " | "));
		System.out.println("f_replace_chr(\"-/\", ...) = " + PBGlobal.f_replace_chr("-/", "12-34/56"));
		System.out.println("match_reg_exp            = " + PBGlobal.match_reg_exp("AB123", "[A-Z]{2}\\d+"));

		System.out.println("f_get_language()         = " + PBGlobal.f_get_language());
		System.out.println("userProfile(USER_ID)     = " + PBGlobal.userProfile("USER_ID"));
		System.out.println("sqlResult(BASE_CURRENCY) = " + PBGlobal.sqlResult("BASE_CURRENCY"));
		// The cutoff is today's date at the time the service holds for FX. When FX has none, the
		// result is null, which format prints as an empty string.
		Date cutoff = PBGlobal.f_swift_cutoff_time(BigDecimal.ONE, new BigDecimal(101), "FX", new BigDecimal(840), new BigDecimal(1), new Date(), "2026-12-14");
		System.out.println("f_swift_cutoff_time(FX)  = " + DateUtil.format(cutoff, "yyyy-MM-dd HH:mm"));
		System.out.println("f_swift_sequence()       = " + PBGlobal.f_swift_sequence());
		System.out.println("f_swift_sequence_tbl(FX) = " + PBGlobal.f_swift_sequence_tbl("FX"));
	}
}
