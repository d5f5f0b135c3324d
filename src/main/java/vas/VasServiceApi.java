package vas;

import com.lc.stl.exception.BusinessException;
import com.mm.android.vas.entity.VasServiceInfoResponse;

import java.util.List;

/**
 * The value-added service calls of a device channel: the free trials it can take, and the note that
 * the free-trial popup was shown. The calls block and throw BusinessException when refused.
 */
public interface VasServiceApi {
    List<VasServiceInfoResponse> queryFreeInfo(String chargeTypes, String uniqueId, String channelId, String accessType, int timeout) throws BusinessException;

    void submitFreePop(String chargeType, String uniqueId, int timeout) throws BusinessException;
}
