/*
 * Copies each position definition's getter values into a new HashMap under fixed keys, giving one
 * map per definition in list order.
 */
package welroren.secsignerext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welroren.workflow.bo.AutoSigPos;

/**
 * Turns position definitions into the parameter maps that AutoSignatureSupport reads.
 */
public final class AutoSigPosMapper {

	private AutoSigPosMapper() {
	}

	/**
	 * One map per definition, in order, null values kept.
	 */
	public static List<Map<String, Object>> toParameterMaps(List<AutoSigPos> positions) {
		List<Map<String, Object>> maps = new ArrayList<>();
		for (AutoSigPos position : positions) {
			// HashMap accepts null values, so a null getter result still leaves its key present.
			Map<String, Object> map = new HashMap<>();
			map.put("autosigposid", position.getId());
			map.put("shortname", position.getShortName());
			map.put("signername", position.getSignerName());
			map.put("workflowstepid", position.getWorkflowStepId());
			// The template-keyword flag is stored under both spellings so that a reader using
			// either key finds it.
			map.put("istemplatekeyword", position.getIsTemplateKeyword());
			map.put("isTemplateKeyword", position.getIsTemplateKeyword());
			map.put("templateid", position.getTemplateId());
			map.put("searchphrase", position.getSearchPhrase());
			map.put("pagemode", position.getPageMode());
			map.put("xalignment", position.getXAlignment());
			map.put("yalignment", position.getYAlignment());
			map.put("teasertext", position.getTeaserText());
			map.put("isautoseal", position.getIsAutoSeal());
			map.put("wflactiontypeid", position.getWflActionTypeId());
			maps.add(map);
		}
		return maps;
	}
}
