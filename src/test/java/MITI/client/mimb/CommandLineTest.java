/*
 * Runs the client program in a child JVM through Processes.runClient and checks its exit code,
 * standard output and standard error for help, option errors and an agent that is not named. Help
 * must exit with 0 and print the title and every option's description. Option errors must exit
 * with 1, with the message on standard error and the title still first on standard output. A run
 * with every mandatory option but no agent must exit with 255.
 */
package MITI.client.mimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.messages.MimbClient.MBCL;

import org.junit.Test;

/**
 * Help, option errors and the missing agent, through the program as a user runs it.
 */
public class CommandLineTest {

	@Test
	public void testHelpPrintsEveryOption() throws Exception {
		// Each of the five help keys must exit with 0 and print both title lines, joined by the
		// platform's line separator.
		for (String key : new String[] {"-h", "-?", "--?", "/?", "--help"}) {
			Processes.Result result = Processes.runClient(key);
			assertEquals(key, 0, result.exitCode);
			assertTrue(key, result.out.startsWith(MBCL.TITLE1 + System.lineSeparator() + MBCL.TITLE2));
		}
		String out = Processes.runClient("-h").out;
		// Each expected line is an option's keys joined by ", ", as getDisplayKeys builds them,
		// followed by its description; only the validation line is written out in full.
		for (String line : new String[] {
			"-hp, --homePath " + MBCL.PARAM_DESCR_HP, "-iu, --importURL " + MBCL.PARAM_DESCR_IU,
			"-i, --import " + MBCL.PARAM_DESCR_I, "-o, --importOption " + MBCL.PARAM_DESCR_O,
			"-eu, --exportURL " + MBCL.PARAM_DESCR_EU, "-e, --export " + MBCL.PARAM_DESCR_E,
			"-p, --exportOption " + MBCL.PARAM_DESCR_P, "-il, --importLocalFiles " + MBCL.PARAM_DESCR_ILF,
			"-el, --exportLocalFiles " + MBCL.PARAM_DESCR_ELF, "-v, --validation Validation level: { ADVANCED | BASIC | NONE }",
			"-l, --logFile " + MBCL.PARAM_DESCR_L, "-w, --waitForCompletion " + MBCL.PARAM_DESCR_W,
			"-?, --?, /?, -h, --help " + MBCL.PARAM_DESCR_H
		}) {
			assertTrue(line, out.contains(line));
		}
	}

	@Test
	public void testOptionErrorsPrintMessageAndUsage() throws Exception {
		// The first element of each row is the text expected on standard error and the rest are
		// the arguments; the second row, for example, leaves out -i, so the mandatory check names
		// it by its keys.
		String[][] cases = {
			{"Unknown option: -x", "-x"},
			{"Missing option: -i, --import", "-o", "File=a", "-e", "Text", "-p", "File=b"},
			{"Missing option: -p, --exportOption", "-i", "Text", "-o", "File=a", "-e", "Text"},
			{"[MBCL_56] Invalid parameter format: File", "-o", "File"},
			{"[MBCL_57] Unsupported validation level: bogus", "-v", "bogus"},
			{"[MBCL_59] Invalid wait timeout: x", "-w", "x"},
			{"[MBCL_60] Unsupported wait timeout: -1", "-w", "-1"},
			{"Option -e may be given only once.", "-e", "Text", "-e", "Text"},
			{"Option -l needs 1 value(s).", "-i", "Text", "-l"},
		};
		for (String[] c : cases) {
			String[] args = new String[c.length - 1];
			System.arraycopy(c, 1, args, 0, args.length);
			Processes.Result result = Processes.runClient(args);
			assertEquals(c[0], 1, result.exitCode);
			assertTrue(result.err, result.err.contains(c[0]));
			assertTrue(c[0], result.out.startsWith(MBCL.TITLE1.toString()));
		}
	}

	@Test
	public void testHelpWithoutMandatoryOptionsButNotWithErrors() throws Exception {
		// A help key lifts the mandatory check, so -i alone passes, but an invalid value given
		// after -h still makes the exit code 1.
		assertEquals(0, Processes.runClient("-i", "Text", "-h").exitCode);
		assertEquals(1, Processes.runClient("-h", "-v", "bogus").exitCode);
	}

	@Test
	public void testNoAgentNamed() throws Exception {
		Processes.Result result = Processes.runClient("-i", "Text", "-o", "File=a", "-e", "Text", "-p", "File=b");
		// All four mandatory options are given, but neither -hp nor an agent URL is, so the run
		// stops with MBCL_68 and exit code 255.
		assertEquals(255, result.exitCode);
		assertTrue(result.err, result.err.contains("[MBCL_68] MIMB installation path is not set."));
		assertTrue(result.out.startsWith(MBCL.TITLE1.toString()));
	}
}
